/*
 * Stores a boot-recovery record in private shared preferences and exposes it to JavaScript.
 * JavaScript arms or disarms the record with setBootRecoveryState, then calls
 * consumeBootRecoveryInfo after startup to learn whether the device rebooted during the session.
 * The boot receiver writes the pending flag and its dedupe count into the same file under these
 * constants, whose values are the keys already stored on devices and must not change.
 */
package com.obrotra.mobile

import android.content.Context
import android.provider.Settings
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class LocMonBootBridgeModule(
  reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val PREFS_NAME = "parsiantime_locmon_boot"
    const val KEY_ACTIVE = "monitoring_active"
    const val KEY_SESSION_ID = "active_session_id"
    const val KEY_SESSION_BOOT_COUNT = "session_boot_count"
    const val KEY_LAST_RECEIVER_BOOT_COUNT = "last_receiver_boot_count"
    const val KEY_LAST_GAP_BOOT_COUNT = "last_gap_boot_count"
    const val KEY_PENDING_RECOVERY = "pending_boot_recovery"
  }

  override fun getName(): String = "LocMonBootBridge"

  /**
   * Returns the system boot counter, which grows by one per boot; -1 means it could not be read,
   * and callers treat any value of zero or less as unknown.
   */
  private fun getCurrentBootCount(): Int {
    return try {
      Settings.Global.getInt(reactApplicationContext.contentResolver, Settings.Global.BOOT_COUNT, -1)
    } catch (_: Exception) {
      -1
    }
  }

  @ReactMethod
  fun setBootRecoveryState(active: Boolean, sessionId: String?) {
    val prefs = reactApplicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val currentBoot = getCurrentBootCount()
    prefs.edit().apply {
      putBoolean(KEY_ACTIVE, active && !sessionId.isNullOrBlank())
      if (active && !sessionId.isNullOrBlank()) {
        putString(KEY_SESSION_ID, sessionId)
        // A baseline is written only when none is stored, so re-arming an active session keeps its
        // first boot count.
        if (currentBoot > 0 && prefs.getInt(KEY_SESSION_BOOT_COUNT, -1) <= 0) {
          putInt(KEY_SESSION_BOOT_COUNT, currentBoot)
        }
      } else {
        // Disarming clears every counter and the pending flag, so the next session starts with no
        // baseline and no stale signal.
        remove(KEY_SESSION_ID)
        remove(KEY_SESSION_BOOT_COUNT)
        remove(KEY_LAST_RECEIVER_BOOT_COUNT)
        remove(KEY_LAST_GAP_BOOT_COUNT)
        putBoolean(KEY_PENDING_RECOVERY, false)
      }
    }.apply()
  }

  @ReactMethod
  fun consumeBootRecoveryInfo(promise: Promise) {
    try {
      val prefs = reactApplicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
      val pendingRecovery = prefs.getBoolean(KEY_PENDING_RECOVERY, false)
      val sessionBoot = prefs.getInt(KEY_SESSION_BOOT_COUNT, -1)
      val lastGapBoot = prefs.getInt(KEY_LAST_GAP_BOOT_COUNT, -1)
      val currentBoot = getCurrentBootCount()

      // For example, baseline 12, current 13 and no flag gives true, because the counter alone
      // shows a reboot.
      var rebootDetected = pendingRecovery || (sessionBoot > 0 && currentBoot > sessionBoot)
      // Skips a boot that was already reported, because each report stores the current count as
      // lastGapBoot.
      if (rebootDetected && currentBoot > 0 && lastGapBoot == currentBoot) {
        rebootDetected = false
      }
      // True only when the counter found the reboot but the receiver never flagged it.
      val emuiBlocked = rebootDetected && !pendingRecovery

      prefs.edit().apply {
        if (pendingRecovery) {
          putBoolean(KEY_PENDING_RECOVERY, false)
        }
        // Moving the baseline up makes a second call on the same boot return false.
        if (rebootDetected && currentBoot > 0) {
          putInt(KEY_LAST_GAP_BOOT_COUNT, currentBoot)
          putInt(KEY_SESSION_BOOT_COUNT, currentBoot)
        }
      }.apply()

      val result = Arguments.createMap().apply {
        putBoolean("rebootDetected", rebootDetected)
        putBoolean("emuiAutoStartBlocked", emuiBlocked)
        putInt("bootCount", currentBoot)
      }
      promise.resolve(result)
    } catch (_: Exception) {
      val result = Arguments.createMap().apply {
        putBoolean("rebootDetected", false)
        putBoolean("emuiAutoStartBlocked", false)
        putInt("bootCount", -1)
      }
      promise.resolve(result)
    }
  }
}
