/*
 * Stand-in for Expo's ApplicationLifecycleDispatcher. No Expo module listens here, so each event
 * is only written to the log.
 */
package expo.modules

import android.app.Application
import android.content.res.Configuration
import android.util.Log

object ApplicationLifecycleDispatcher {
  @JvmStatic
  fun onApplicationCreate(application: Application) {
    Log.i("ExpoLifecycle", "onApplicationCreate ${application.packageName}")
  }

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {
    Log.i("ExpoLifecycle", "onConfigurationChanged $newConfig")
  }
}
