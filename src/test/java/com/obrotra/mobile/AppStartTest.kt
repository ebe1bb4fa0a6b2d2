/*
 * Starts the app as Android does, under Robolectric: the application from the manifest, then the
 * launcher activity. Covers the start, the main screen, the back button on both sides of API 31,
 * and the configuration change.
 */
package com.obrotra.mobile

import android.content.res.Configuration
import android.os.Build
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  /**
   * Read when the test instance is made, before any test body changes it, so restoreSdk can put
   * back the runner's real level.
   */
  private val sdk = Build.VERSION.SDK_INT

  @After
  fun restoreSdk() {
    // SDK_INT is a static field, so the level forced by the back-button test would otherwise stay
    // set for tests that run after it.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
  }

  @Test
  fun startShowsMainScreenWithBothModules() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    // Robolectric creates MainApplication from the manifest before the test body runs, and exactly
    // one start log is expected.
    assertEquals(1, ShadowLog.getLogsForTag("ExpoLifecycle").count { it.msg.startsWith("onApplicationCreate") })

    // setup() drives create, start and resume: creation starts the React host through the
    // delegate, and resume hands this activity to the React context.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    assertEquals(R.style.AppTheme, activity.themeResId)
    val reactContext = app.reactHost.currentReactContext!!
    // The stub PackageList yields no packages, so both modules can only come from the packages
    // MainApplication adds by hand.
    assertNotNull(reactContext.getNativeModule(LocMonBootBridgeModule::class.java))
    assertNotNull(reactContext.getNativeModule(SmsUserConsentModule::class.java))
    assertSame(activity, reactContext.currentActivity)

    val landscape = Configuration(app.resources.configuration).apply {
      orientation = Configuration.ORIENTATION_LANDSCAPE
    }
    app.onConfigurationChanged(landscape)
    assertTrue(ShadowLog.getLogsForTag("ExpoLifecycle").any { it.msg == "onConfigurationChanged $landscape" })
  }

  @Test
  fun backMovesTaskBackUpToApi30AndFinishesFromApi31() {
    // SDK_INT is forced only after setup, so the activity is created at the runner's level and
    // just the back press sees API 30, where the task moves back and the activity stays open.
    val old = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    old.onBackPressed()
    assertFalse(old.isFinishing)
    assertTrue(shadowOf(old).isTaskMovedToBack)

    val current = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S)
    current.onBackPressed()
    assertTrue(current.isFinishing)
  }
}
