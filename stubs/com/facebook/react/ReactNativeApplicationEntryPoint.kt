/*
 * Stand-in for React Native's application entry point. There are no native libraries to load
 * here, so loading only logs the application it was given.
 */
package com.facebook.react

import android.content.Context
import android.util.Log

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {
    Log.i("ReactNative", "loadReactNative ${context.packageName}")
  }
}
