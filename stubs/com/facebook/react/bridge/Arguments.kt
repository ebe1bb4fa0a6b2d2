/*
 * Stand-in for React Native's Arguments: makes the maps that are handed to JavaScript.
 */
package com.facebook.react.bridge

object Arguments {
  @JvmStatic
  fun createMap(): WritableMap = WritableMap()
}
