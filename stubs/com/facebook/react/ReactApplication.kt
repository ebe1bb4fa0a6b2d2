/*
 * Stand-in for React Native's ReactApplication (React Native is not served here): the application
 * that owns the React host.
 */
package com.facebook.react

interface ReactApplication {
  val reactHost: ReactHost
}
