/*
 * Sets up the app process. On creation it fixes the React Native release level, loads React
 * Native, then notifies Expo lifecycle listeners, and it forwards configuration changes to those
 * listeners. The React host is built lazily on first access from the autolinked packages plus two
 * packages added by hand.
 */
package com.obrotra.mobile

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory.getDefaultReactHost
import android.app.Application
import android.content.res.Configuration

class MainApplication : Application(), ReactApplication {

  override val reactHost: ReactHost by lazy {
    getDefaultReactHost(
      context = applicationContext,
      packageList =
        PackageList(this).packages.apply {
          // Packages that cannot be autolinked yet are added manually here.
          add(LocMonBootPackage())
          add(SmsUserConsentPackage())
        },
    )
  }

  override fun onCreate() {
    super.onCreate()
    // "stable" uppercased parses to STABLE, and an unknown name would fall back to STABLE as well.
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
