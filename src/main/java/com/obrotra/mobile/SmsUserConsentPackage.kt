/*
 * Hands the SMS user consent module to the React host, which the app adds by hand because it
 * cannot be autolinked.
 */
package com.obrotra.mobile

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class SmsUserConsentPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(SmsUserConsentModule(reactContext))
}
