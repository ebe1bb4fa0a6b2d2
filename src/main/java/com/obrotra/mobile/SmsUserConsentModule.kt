/*
 * Listens for one incoming SMS through the Play services SMS User Consent API and passes its code
 * to JavaScript. startSmsUserConsent registers a broadcast receiver and starts the consent client.
 * When the SMS arrives, the receiver launches the consent screen, and the activity listener reads
 * the approved message, extracts the code and emits it. The smsReceiver and isListening fields
 * track the single active listener, and every exit path goes through stopReceiver: denial,
 * timeout, failure and module invalidation.
 */
package com.obrotra.mobile

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * SMS User Consent API wrapper: when the user allows reading the incoming SMS,
 * the first six-digit code in it is emitted to JS as `onSmsOtpReceived`.
 */
class SmsUserConsentModule(
  private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

  companion object {
    /**
     * Request code that ties the consent activity's result back to the listener below.
     */
    private const val SMS_CONSENT_REQUEST = 9142
  }

  private var smsReceiver: BroadcastReceiver? = null
  private var isListening = false

  private val activityEventListener = object : BaseActivityEventListener() {
    override fun onActivityResult(
      activity: Activity,
      requestCode: Int,
      resultCode: Int,
      data: Intent?
    ) {
      // The listener sees every activity result in the app, so results for other request codes are
      // ignored.
      if (requestCode != SMS_CONSENT_REQUEST) return

      // If user granted, extract full message and emit OTP digits.
      if (resultCode == Activity.RESULT_OK && data != null) {
        val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
        val otp = extractSixDigitOtp(message)
        if (!otp.isNullOrEmpty()) emitOtpEvent(otp)
      }

      // The receiver is dropped after any consent result, granted or not, so JavaScript must call
      // startSmsUserConsent again to get another code.
      stopReceiver()
    }
  }

  init {
    reactContext.addActivityEventListener(activityEventListener)
  }

  override fun getName(): String = "SmsUserConsent"

  private fun normalizeDigits(input: String): String {
    val sb = StringBuilder(input.length)
    for (ch in input) {
      val code = ch.code
      when {
        // For example, the Persian digit U+06F4 becomes '4', so a code written in Persian or
        // Arabic-Indic digits still matches the ASCII-only \d used below.
        code in 0x06F0..0x06F9 -> sb.append((code - 0x06F0 + '0'.code).toChar()) // Persian
        code in 0x0660..0x0669 -> sb.append((code - 0x0660 + '0'.code).toChar()) // Arabic-Indic
        else -> sb.append(ch)
      }
    }
    return sb.toString()
  }

  private fun extractSixDigitOtp(message: String?): String? {
    if (message.isNullOrBlank()) return null
    val normalized = normalizeDigits(message)

    // Prefer boundary match to avoid picking part of a longer number.
    val bounded = Regex("""\b(\d{6})\b""").find(normalized)
    if (bounded != null) return bounded.groupValues[1]

    // Fallback: first 6 consecutive digits.
    return Regex("""(\d{6})""").find(normalized)?.groupValues?.get(1)
  }

  private fun emitOtpEvent(otp: String?) {
    // Without a running React instance the code is dropped, not queued.
    if (!reactContext.hasActiveReactInstance()) return
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit("onSmsOtpReceived", otp)
  }

  private fun stopReceiver() {
    // Returns at once when nothing is registered, so every exit path can call it.
    if (!isListening) return
    try {
      smsReceiver?.let { receiver ->
        reactContext.unregisterReceiver(receiver)
      }
    } catch (_: Exception) {
      // The receiver may already be unregistered.
    } finally {
      smsReceiver = null
      isListening = false
    }
  }

  @ReactMethod
  fun startSmsUserConsent(promise: Promise) {
    val activity = reactContext.currentActivity
    if (activity == null) {
      // With no activity no consent screen can be shown, so the start reports false.
      promise.resolve(false)
      return
    }

    // Avoid duplicate receivers.
    stopReceiver()

    val receiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION != intent?.action) return

        val extras = intent.extras ?: return
        // From API 33 the typed getParcelable is used; older versions use the untyped lookup.
        val status =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable(SmsRetriever.EXTRA_STATUS, Status::class.java)
          } else {
            @Suppress("DEPRECATION")
            extras.get(SmsRetriever.EXTRA_STATUS) as? Status
          } ?: return

        when (status.statusCode) {
          CommonStatusCodes.SUCCESS -> {
            val consent =
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT, Intent::class.java)
              } else {
                @Suppress("DEPRECATION")
                extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
              } ?: return

            try {
              // The result comes back to activityEventListener under SMS_CONSENT_REQUEST.
              reactContext.currentActivity?.startActivityForResult(consent, SMS_CONSENT_REQUEST)
            } catch (_: Exception) {
              stopReceiver()
            }
          }
          CommonStatusCodes.TIMEOUT -> {
            // No SMS arrived before the listener timed out.
            stopReceiver()
          }
        }
      }
    }

    val filter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
    try {
      // Register receiver for SMS broadcasts sent with the SMS Retriever permission.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From Tiramisu this overload takes an explicit export flag; the receiver must be exported
        // because the broadcast comes from outside the app.
        reactContext.registerReceiver(
          receiver,
          filter,
          SmsRetriever.SEND_PERMISSION,
          null,
          Context.RECEIVER_EXPORTED
        )
      } else {
        @Suppress("DEPRECATION")
        reactContext.registerReceiver(
          receiver,
          filter,
          SmsRetriever.SEND_PERMISSION,
          null
        )
      }
      // State is set before the client starts, so the failure callback can still unregister the
      // receiver.
      smsReceiver = receiver
      isListening = true

      // A null sender lets a message from any number trigger the prompt.
      val task = SmsRetriever.getClient(activity).startSmsUserConsent(null)
      task.addOnSuccessListener {
        // Listener is now active. The consent prompt will appear when the SMS arrives.
        promise.resolve(true)
      }.addOnFailureListener {
        // Don't keep a broken receiver alive.
        stopReceiver()
        promise.resolve(false)
      }
    } catch (_: Exception) {
      stopReceiver()
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun stopSmsUserConsent() {
    stopReceiver()
  }

  /**
   * Runs on teardown: it drops the receiver and detaches the listener so neither outlives this
   * module instance.
   */
  override fun invalidate() {
    stopReceiver()
    reactContext.removeActivityEventListener(activityEventListener)
    super.invalidate()
  }
}
