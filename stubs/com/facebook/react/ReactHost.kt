/*
 * Stand-in for React Native's ReactHost, with no JavaScript engine. Its first start creates one
 * ReactApplicationContext and the native modules of every package; it tells that context of the
 * resumed activity and hands activity results to the context's listeners.
 */
package com.facebook.react

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.react.bridge.ReactApplicationContext

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactApplicationContext? = null
    private set

  fun start() {
    if (currentReactContext != null) return
    val reactContext = ReactApplicationContext(context)
    reactContext.initializeModules(packages.flatMap { it.createNativeModules(reactContext) })
    currentReactContext = reactContext
  }

  fun onHostResume(activity: Activity) {
    currentReactContext?.currentActivity = activity
  }

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    currentReactContext?.onActivityResult(activity, requestCode, resultCode, data)
  }
}
