/*
 * Reacts to boot and unlock broadcasts by flagging a pending recovery and starting the boot
 * headless service. It does this only while the bridge module has armed a monitoring session in
 * the shared preference file. A boot-completed and an unlock broadcast can both arrive for one
 * boot, so the boot count stored under last_receiver_boot_count lets only the first one act. The
 * service starts only when the location permissions allow it, but the pending flag is set either
 * way.
 */
package com.obrotra.mobile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat

class LocMonBootReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent?) {
    val action = intent?.action ?: return
    if (
      action != Intent.ACTION_BOOT_COMPLETED &&
      action != Intent.ACTION_USER_UNLOCKED &&
      action != "android.intent.action.QUICKBOOT_POWERON" &&
      action != "com.htc.intent.action.QUICKBOOT_POWERON"
    ) {
      return
    }

    try {
      val prefs = context.getSharedPreferences(LocMonBootBridgeModule.PREFS_NAME, Context.MODE_PRIVATE)
      val active = prefs.getBoolean(LocMonBootBridgeModule.KEY_ACTIVE, false)
      val sessionId = prefs.getString(LocMonBootBridgeModule.KEY_SESSION_ID, null)
      if (!active || sessionId.isNullOrBlank()) {
        return
      }

      val currentBoot = try {
        Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, -1)
      } catch (_: Exception) {
        -1
      }
      val lastReceiverBoot = prefs.getInt(LocMonBootBridgeModule.KEY_LAST_RECEIVER_BOOT_COUNT, -1)
      // For example, boot 7 stores 7, so a later unlock broadcast on boot 7 returns here; when the
      // counter is unknown, no dedupe happens.
      if (currentBoot > 0 && lastReceiverBoot == currentBoot) {
        Log.d("LocMonBootReceiver", "Duplicate boot/unlock broadcast ignored for bootCount=$currentBoot ($action)")
        return
      }
      prefs.edit().apply {
        putBoolean(LocMonBootBridgeModule.KEY_PENDING_RECOVERY, true)
        if (currentBoot > 0) {
          putInt(LocMonBootBridgeModule.KEY_LAST_RECEIVER_BOOT_COUNT, currentBoot)
        }
      }.apply()

      val hasForegroundLocation =
        ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
          PackageManager.PERMISSION_GRANTED

      val hasBackgroundLocation =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        } else {
          true
        }

      if (!hasForegroundLocation || !hasBackgroundLocation) {
        Log.w("LocMonBootReceiver", "Missing location/background permission; skipping FGS start.")
        return
      }

      ContextCompat.startForegroundService(
        context,
        Intent(context, LocMonBootHeadlessService::class.java)
      )
    } catch (e: Exception) {
      Log.w("LocMonBootReceiver", "Boot recovery start failed safely: ${e.message}")
    }
  }
}
