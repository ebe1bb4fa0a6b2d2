/*
 * Stand-in for React Native's ReleaseLevel, the feature-flag level that the app runs at.
 */
package com.facebook.react.common

enum class ReleaseLevel {
  STABLE
}
