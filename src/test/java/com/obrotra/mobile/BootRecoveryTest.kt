/*
 * Runs boot recovery as the app does, under Robolectric: JavaScript's calls go to the bridge
 * module that the app's React host created, the boot broadcast reaches the receiver through the
 * manifest, and the headless service is created from the intent that the receiver started.
 */
package com.obrotra.mobile

import android.Manifest
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Looper
import android.provider.Settings
import com.facebook.react.bridge.WritableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BootRecoveryTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val prefs = app.getSharedPreferences("parsiantime_locmon_boot", Context.MODE_PRIVATE)

  /**
   * The activity setup starts the React host, so the module returned is the one JavaScript would
   * call.
   */
  private fun bridge(): LocMonBootBridgeModule {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    return app.reactHost.currentReactContext!!.getNativeModule(LocMonBootBridgeModule::class.java)!!
  }

  /**
   * Sets the system boot counter before broadcasting, then idles the main looper so the manifest
   * receiver has run before the caller checks anything.
   */
  private fun boot(count: Int, action: String = Intent.ACTION_BOOT_COMPLETED) {
    Settings.Global.putInt(app.contentResolver, "boot_count", count)
    app.sendBroadcast(Intent(action))
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun consume(bridge: LocMonBootBridgeModule): Map<String, Any?> {
    var result: Map<String, Any?>? = null
    // Relies on the module resolving within this call; a later resolve would leave result null and
    // fail on the next line.
    bridge.consumeBootRecoveryInfo { result = (it as WritableMap).toHashMap() }
    return result!!
  }

  private fun grantLocation() =
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

  @Test
  fun armedBootRunsServiceAndConsumeReportsRebootOnce() {
    // Baseline 12 is set before arming, so the later boot to 13 counts as a rise.
    Settings.Global.putInt(app.contentResolver, "boot_count", 12)
    val bridge = bridge()
    bridge.setBootRecoveryState(true, "session-1")
    grantLocation()
    boot(13)
    assertTrue(prefs.getBoolean("pending_boot_recovery", false))

    val started = shadowOf(app).nextStartedService
    assertEquals(LocMonBootHeadlessService::class.java.name, started.component!!.className)
    // Built from the exact intent the receiver started; its start command makes the stub
    // HeadlessJsTaskService post the task finish after the config's timeout.
    val service = Robolectric.buildService(LocMonBootHeadlessService::class.java, started).create().startCommand(0, 1).get()
    val notification = shadowOf(service).lastForegroundNotification
    assertEquals(481757, shadowOf(service).lastForegroundNotificationId)
    assertEquals("parsiantime_boot_recovery", notification.channelId)
    assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
    assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, service.foregroundServiceType)
    // 29,999 ms leaves the service running and one more millisecond stops it, pinning the stop to
    // 30,000 ms after the start command.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29_999))
    assertFalse(shadowOf(service).isStoppedBySelf)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
    assertTrue(shadowOf(service).isStoppedBySelf)

    // The count went from 12 to 13 and the receiver ran, so emuiAutoStartBlocked is false; the
    // second consume shows the report is cleared once read.
    assertEquals(mapOf("rebootDetected" to true, "emuiAutoStartBlocked" to false, "bootCount" to 13), consume(bridge))
    assertEquals(false, consume(bridge)["rebootDetected"])
  }

  @Test
  fun receiverActsOncePerBootWhileArmedAndStartsServiceOnlyWithLocation() {
    val bridge = bridge()
    boot(5)
    // Boot 5 came before any arming, and a blank session id leaves boot 6 ignored as if unarmed.
    bridge.setBootRecoveryState(true, " ")
    boot(6)
    assertFalse(prefs.getBoolean("pending_boot_recovery", false))

    bridge.setBootRecoveryState(true, "session-1")
    boot(7)
    assertTrue(prefs.getBoolean("pending_boot_recovery", false))
    // Armed without location permission, the pending flag is still set but no service starts.
    assertNull(shadowOf(app).nextStartedService)

    grantLocation()
    // USER_UNLOCKED with the unchanged count 7 starts nothing, as boot 7 was already handled;
    // QUICKBOOT_POWERON with the new count 8 does start the service.
    boot(7, Intent.ACTION_USER_UNLOCKED)
    assertNull(shadowOf(app).nextStartedService)
    boot(8, "android.intent.action.QUICKBOOT_POWERON")
    assertEquals(LocMonBootHeadlessService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
  }

  @Test
  fun consumeKeepsFirstBaselineFlagsCounterOnlyRebootAndDisarmClearsState() {
    Settings.Global.putInt(app.contentResolver, "boot_count", 12)
    val bridge = bridge()
    bridge.setBootRecoveryState(true, "session-1")
    Settings.Global.putInt(app.contentResolver, "boot_count", 13)
    // Arming again after the count moved to 13 keeps the first baseline of 12.
    bridge.setBootRecoveryState(true, "session-1")
    // The counter rose with no boot broadcast reaching the receiver, which is reported as
    // emuiAutoStartBlocked true.
    assertEquals(mapOf("rebootDetected" to true, "emuiAutoStartBlocked" to true, "bootCount" to 13), consume(bridge))

    boot(14)
    bridge.setBootRecoveryState(false, null)
    // Disarming leaves only these two keys in the file, and consume then reports no reboot.
    assertEquals(setOf("monitoring_active", "pending_boot_recovery"), prefs.all.keys)
    assertEquals(false, consume(bridge)["rebootDetected"])
  }
}
