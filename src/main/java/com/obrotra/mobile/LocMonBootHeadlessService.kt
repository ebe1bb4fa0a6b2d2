/*
 * Runs the JavaScript task registered as ParsianTimeLocMonBootRecovery inside the foreground
 * service that the boot receiver starts. onCreate promotes the service to the foreground with an
 * ongoing notification before the task runs. getTaskConfig supplies the task, and the service
 * stops itself when the task finishes.
 */
package com.obrotra.mobile

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.jstasks.HeadlessJsTaskConfig

class LocMonBootHeadlessService : HeadlessJsTaskService() {
  override fun onCreate() {
    super.onCreate()
    try {
      // Notification channels exist only from Android O, and the channel must be created before a
      // notification is posted to it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
          "parsiantime_boot_recovery",
          "بازیابی پایش موقعیت",
          NotificationManager.IMPORTANCE_LOW
        )
        manager.createNotificationChannel(channel)
      }

      val notification = NotificationCompat
        .Builder(this, "parsiantime_boot_recovery")
        .setContentTitle("پایش موقعیت مکانی پارسیان تایم")
        .setContentText("در حال بازیابی پایش پس از راه‌اندازی دستگاه...")
        .setSmallIcon(R.mipmap.ic_launcher)
        .setOngoing(true)
        .build()

      // From Android Q the location service type is passed, so the service may use location while
      // it is in the foreground.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        startForeground(
          481757,
          notification,
          android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        )
      } else {
        startForeground(481757, notification)
      }
    } catch (e: Exception) {
      Log.w("LocMonBootService", "startForeground failed: ${e.message}")
      // If promotion fails, the service stops itself instead of running without its notification.
      stopSelf()
    }
  }

  override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig {
    // Empty task arguments, a 30,000 ms timeout, and permission to run while the app is in the
    // foreground.
    return HeadlessJsTaskConfig(
      "ParsianTimeLocMonBootRecovery",
      Arguments.createMap(),
      30_000,
      true
    )
  }

  override fun onHeadlessJsTaskFinish(taskId: Int) {
    super.onHeadlessJsTaskFinish(taskId)
    stopSelf()
  }
}
