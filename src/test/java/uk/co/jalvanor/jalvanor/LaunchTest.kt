/*
 * Starts SplashScreen from the package's launcher intent and moves the main looper by hand to
 * check when and where it leads. launchAndWait asserts that nothing has started after 1400 ms and
 * that the next screen has started by 1500 ms, then returns the splash and that screen's class
 * name. The target depends on the stored LOGIN_STATUS: with none stored it is ChooseActivity, and
 * with "true" it is ShanHomeActivity. The last test checks ChooseActivity's two buttons on their
 * own.
 */
package uk.co.jalvanor.jalvanor

import android.app.Activity
import android.content.Context
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil
import uk.co.jalvanor.jalvanor.View.HomeActivity
import uk.co.jalvanor.jalvanor.View.LoginActivity
import uk.co.jalvanor.jalvanor.View.activity.ChooseActivity
import uk.co.jalvanor.jalvanor.View.activity.ShanHomeActivity
import uk.co.jalvanor.jalvanor.View.activity.SplashScreen
import uk.co.jalvanor.jalvanor.stubserver.BackendServer
import java.util.concurrent.TimeUnit

/** Starts the app as its launcher does: the manifest's launcher intent, then the splash delay. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * Application context shared by the launcher lookup and the preference writes.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = BackendServer.start()

    private fun launchAndWait(): Pair<Activity, String?> {
        // The manifest's launcher intent must resolve and point at SplashScreen.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SplashScreen::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashScreen::class.java, launch).setup().get()
        // Nothing may start within 1400 ms, yet 100 ms more must start the next screen, which
        // places the delay inside that window.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        return splash to shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun nobodySignedInOpensChooseAfterTheDelay() {
        val (splash, next) = launchAndWait()
        assertEquals(ChooseActivity::class.java.name, next)
        // The splash finishes itself, so back does not return to it.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun storedStatusTrueOpensTenantHome() {
        // Written before launch, so the splash reads it when deciding where to go.
        PreferenceUtil.saveStringValue(context, PreferenceUtil.LOGIN_STATUS, "true")
        assertEquals(ShanHomeActivity::class.java.name, launchAndWait().second)
    }

    @Test
    fun chooseOpensLoginOrGuestHome() {
        val choose = Robolectric.buildActivity(ChooseActivity::class.java).setup().get()
        // nextStartedActivity removes each start it returns, so the second check sees only the
        // guest button's.
        choose.findViewById<Button>(R.id.sign_in).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(choose).nextStartedActivity.component!!.className)
        choose.findViewById<Button>(R.id.browse_guest).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(choose).nextStartedActivity.component!!.className)
    }
}
