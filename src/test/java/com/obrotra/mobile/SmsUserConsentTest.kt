/*
 * Runs the SMS one-time code as the app does, under Robolectric: JavaScript's calls go to the
 * module that the app's React host created, the test plays Play services' SMS_RETRIEVED broadcast
 * and the consent screen's result, and the emitted event is read from the log.
 */
package com.obrotra.mobile

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SmsUserConsentTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  /**
   * Packed into each simulated broadcast; the tests expect the module to launch an intent with
   * this action for a result.
   */
  private val consent = Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")

  /**
   * Needs the host already started, either by an activity's setup or by a direct start.
   */
  private fun module(): SmsUserConsentModule =
    app.reactHost.currentReactContext!!.getNativeModule(SmsUserConsentModule::class.java)!!

  private fun start(module: SmsUserConsentModule): Any? {
    var started: Any? = null
    module.startSmsUserConsent { started = it }
    // Idling lets work posted to the main looper run before the caller checks listening().
    shadowOf(Looper.getMainLooper()).idle()
    return started
  }

  private fun smsRetrieved(statusCode: Int) {
    val intent = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
      .putExtra(SmsRetriever.EXTRA_STATUS, Status(statusCode))
      .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent)
    // Sent under SEND_PERMISSION, as Play services' real broadcast is, then idled so the receiver
    // has handled it on return.
    app.sendBroadcast(intent, SmsRetriever.SEND_PERMISSION)
    shadowOf(Looper.getMainLooper()).idle()
  }

  /**
   * True while any registered receiver still filters for SMS_RETRIEVED.
   */
  private fun listening() = shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION) }

  /**
   * The stub getJSModule logs each call as interface, method and joined arguments under
   * ReactNativeJS, so this list holds emitted events in order.
   */
  private fun emitted() = ShadowLog.getLogsForTag("ReactNativeJS").map { it.msg }

  /** Starts listening, delivers an SMS, and answers the consent screen with the given result. */
  private fun answerConsent(activity: Activity, resultCode: Int, message: String) {
    assertEquals(true, start(module()))
    assertTrue(listening())
    smsRetrieved(CommonStatusCodes.SUCCESS)
    // The result comes back through MainActivity's delegate and the React host to the module's
    // activity listener.
    val request = shadowOf(activity).nextStartedActivityForResult
    assertEquals(9142, request.requestCode)
    assertEquals(consent.action, request.intent.action)
    shadowOf(activity).receiveResult(request.intent, resultCode, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message))
    // Both an approved and a cancelled answer are expected to end listening.
    assertFalse(listening())
  }

  @Test
  fun approvedSmsEmitsItsCode() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The code written in Persian digits, ۴۸۲۹۱۷, is emitted as ASCII 482917.
    answerConsent(activity, Activity.RESULT_OK, "کد ورود شما ۴۸۲۹۱۷ است")
    assertEquals(listOf("RCTDeviceEventEmitter.emit onSmsOtpReceived, 482917"), emitted())
  }

  @Test
  fun codeIsAWholeSixDigitNumberElseTheFirstSixDigitsInARow() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The ten-digit reference is passed over for the separate six-digit code in Arabic-Indic
    // digits, giving 357913; with no whole six-digit number, 7654321 yields its first six digits,
    // 765432.
    answerConsent(activity, Activity.RESULT_OK, "Ref 1234567890, code ٣٥٧٩١٣")
    answerConsent(activity, Activity.RESULT_OK, "code:7654321")
    assertEquals(
      listOf("RCTDeviceEventEmitter.emit onSmsOtpReceived, 357913", "RCTDeviceEventEmitter.emit onSmsOtpReceived, 765432"),
      emitted()
    )
  }

  @Test
  fun withoutActivityStartResolvesFalse() {
    // The host starts with no activity ever resumed, so the context has no current activity and
    // start resolves false without registering.
    app.reactHost.start()
    assertEquals(false, start(module()))
    assertFalse(listening())
  }

  @Test
  fun timeoutDenialStopAndInvalidateDropTheReceiver() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val module = module()
    start(module)
    // A TIMEOUT status drops the receiver without any consent screen.
    smsRetrieved(CommonStatusCodes.TIMEOUT)
    assertFalse(listening())

    answerConsent(activity, Activity.RESULT_CANCELED, "کد ورود شما ۴۸۲۹۱۷ است")
    // A cancelled consent emits nothing, even though the returned message holds a valid code.
    assertEquals(emptyList<String>(), emitted())

    start(module)
    // A direct stop drops a live receiver.
    module.stopSmsUserConsent()
    assertFalse(listening())

    start(module)
    // Module teardown through invalidate drops it too.
    module.invalidate()
    assertFalse(listening())
  }
}
