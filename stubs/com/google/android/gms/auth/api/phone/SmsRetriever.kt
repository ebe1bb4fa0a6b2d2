/*
 * Stand-in for Play services' SmsRetriever, a device service that is not served here: the names
 * of its broadcast, extras and permission, and the client for the current activity.
 */
package com.google.android.gms.auth.api.phone

import android.app.Activity

object SmsRetriever {
  const val SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED"
  const val SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND"
  const val EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS"
  const val EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT"
  const val EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"

  @JvmStatic
  fun getClient(activity: Activity): SmsRetrieverClient = SmsRetrieverClient(activity)
}
