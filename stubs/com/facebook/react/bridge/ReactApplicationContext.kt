/*
 * Stand-in for React Native's ReactApplicationContext, with no JavaScript engine. It holds the
 * native modules that the host made, knows the resumed activity, hands activity results to its
 * listeners, and gives JavaScript modules whose calls are written to the log.
 */
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.Log
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  private var nativeModules: List<NativeModule>? = null
  private val activityEventListeners = CopyOnWriteArrayList<BaseActivityEventListener>()

  var currentActivity: Activity? = null
    internal set

  internal fun initializeModules(modules: List<NativeModule>) {
    nativeModules = modules
  }

  fun hasActiveReactInstance(): Boolean = nativeModules != null

  fun <T : NativeModule> getNativeModule(moduleClass: Class<T>): T? =
    nativeModules?.filterIsInstance(moduleClass)?.firstOrNull()

  fun <T> getJSModule(moduleInterface: Class<T>): T =
    moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.classLoader, arrayOf(moduleInterface)) { _, method, args ->
      Log.i("ReactNativeJS", "${moduleInterface.simpleName}.${method.name} ${args?.joinToString()}")
      null
    })

  fun addActivityEventListener(listener: BaseActivityEventListener) {
    activityEventListeners.add(listener)
  }

  fun removeActivityEventListener(listener: BaseActivityEventListener) {
    activityEventListeners.remove(listener)
  }

  internal fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    activityEventListeners.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
  }
}
