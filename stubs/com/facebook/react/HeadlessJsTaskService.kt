/*
 * Stand-in for React Native's HeadlessJsTaskService, with no JavaScript engine. Each start with a
 * task config starts the application's React host if needed and begins the task under a new id;
 * as no JavaScript runs it, the task lasts until its timeout and then finishes.
 */
package com.facebook.react

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.facebook.react.jstasks.HeadlessJsTaskConfig

abstract class HeadlessJsTaskService : Service() {
  private var lastTaskId = 0

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val config = getTaskConfig(intent) ?: return START_NOT_STICKY
    (application as ReactApplication).reactHost.start()
    val taskId = ++lastTaskId
    Log.i("HeadlessJsTaskService", "Running task ${config.taskKey} as $taskId")
    Handler(Looper.getMainLooper()).postDelayed({ onHeadlessJsTaskFinish(taskId) }, config.timeout)
    return START_REDELIVER_INTENT
  }

  protected abstract fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig?

  open fun onHeadlessJsTaskFinish(taskId: Int) {}
}
