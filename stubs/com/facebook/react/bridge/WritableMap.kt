/*
 * Stand-in for React Native's WritableMap: keeps what is put in it, where JavaScript reads it back.
 */
package com.facebook.react.bridge

class WritableMap {
  private val values = HashMap<String, Any?>()

  fun putBoolean(key: String, value: Boolean) {
    values[key] = value
  }

  fun putInt(key: String, value: Int) {
    values[key] = value
  }

  fun toHashMap(): HashMap<String, Any?> = HashMap(values)
}
