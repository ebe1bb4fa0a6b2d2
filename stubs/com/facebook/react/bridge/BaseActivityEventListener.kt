/*
 * Stand-in for React Native's BaseActivityEventListener: hears the activity results that the
 * React context hands on.
 */
package com.facebook.react.bridge

import android.app.Activity
import android.content.Intent

open class BaseActivityEventListener {
  open fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}
}
