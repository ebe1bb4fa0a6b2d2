/*
 * Stand-in for React Native's ReactActivityDelegate: it starts the application's React host for
 * the main component and hands the activity's resume and results on to the host.
 */
package com.facebook.react

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

open class ReactActivityDelegate(
  private val activity: Activity,
  private val mainComponentName: String?
) {
  private val reactHost: ReactHost
    get() = (activity.application as ReactApplication).reactHost

  open fun onCreate(savedInstanceState: Bundle?) {
    reactHost.start()
    Log.i("ReactNative", "Running \"$mainComponentName\"")
  }

  open fun onResume() {
    reactHost.onHostResume(activity)
  }

  open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    reactHost.onActivityResult(activity, requestCode, resultCode, data)
  }
}
