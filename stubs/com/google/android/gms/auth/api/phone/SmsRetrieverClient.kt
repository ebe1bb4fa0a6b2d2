/*
 * Stand-in for Play services' SmsRetrieverClient. Starting the consent listener always succeeds:
 * the SMS itself arrives later as the SMS_RETRIEVED_ACTION broadcast, which the device sends.
 */
package com.google.android.gms.auth.api.phone

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class SmsRetrieverClient(private val activity: Activity) {
  fun startSmsUserConsent(senderPhoneNumber: String?): Task<Void?> = Tasks.forResult(null)
}
