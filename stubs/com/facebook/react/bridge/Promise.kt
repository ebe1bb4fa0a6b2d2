/*
 * Stand-in for React Native's Promise: the caller hands it in, and the module resolves it.
 */
package com.facebook.react.bridge

fun interface Promise {
  fun resolve(value: Any?)
}
