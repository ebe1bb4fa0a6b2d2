/*
 * Stand-in for React Native's HeadlessJsTaskConfig: the task's key, its data, its timeout in
 * milliseconds and whether it may run while the app is in the foreground.
 */
package com.facebook.react.jstasks

import com.facebook.react.bridge.WritableMap

class HeadlessJsTaskConfig(
  val taskKey: String,
  val data: WritableMap,
  val timeout: Long,
  val isAllowedInForeground: Boolean
)
