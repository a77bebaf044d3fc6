/*
 * Runs the same checks against guest HomeActivity and tenant ShanHomeActivity. switchesTabs taps
 * the tabs in a given order and checks both the fragment in R.id.container and that only the
 * tapped tab carries the orange tint. leavesOnlyOnASecondBackWithinTwoSeconds checks the
 * double-back exit rule, moving the clock by hand. setUp starts the server and stores a tenant id
 * under GET_IDS, so account screens have a user to load.
 */
package uk.co.jalvanor.jalvanor

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil
import uk.co.jalvanor.jalvanor.View.Fragments.FragmentTenantDetails
import uk.co.jalvanor.jalvanor.View.Fragments.HomeFragment
import uk.co.jalvanor.jalvanor.View.Fragments.ReceiptFragment
import uk.co.jalvanor.jalvanor.View.Fragments.SearchFragments
import uk.co.jalvanor.jalvanor.View.Fragments.WishListFragment
import uk.co.jalvanor.jalvanor.View.HomeActivity
import uk.co.jalvanor.jalvanor.View.activity.ContactFragment
import uk.co.jalvanor.jalvanor.View.activity.ShanHomeActivity
import uk.co.jalvanor.jalvanor.stubserver.BackendServer
import java.util.concurrent.TimeUnit

/** The guest and tenant home screens: five tabs each, and back twice to leave. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {
    /**
     * All five tab icons; every switch checks the tint of each one.
     */
    private val tabs = listOf(R.id.home_click, R.id.accounts, R.id.favorites, R.id.search, R.id.contacts)

    @Before
    fun setUp() {
        BackendServer.start()
        // Stored before any activity starts, so screens that read GET_IDS find a tenant.
        PreferenceUtil.saveStringValue(RuntimeEnvironment.getApplication(), PreferenceUtil.GET_IDS, "tenant.one@example.com")
    }

    /**
     * The filter a tab is expected to hold: the given colour drawn SRC_ATOP over the icon.
     */
    private fun tint(name: Int) = PorterDuffColorFilter(RuntimeEnvironment.getApplication().getColor(name), PorterDuff.Mode.SRC_ATOP)

    private fun switchesTabs(home: AppCompatActivity, fragments: Map<Int, Class<*>>) {
        for ((tab, fragment) in fragments) {
            home.findViewById<ImageView>(tab).performClick()
            // Runs the posted fragment transaction before the container is inspected.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(fragment, home.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
            for (other in tabs) {
                // The tapped tab must be organge and all four others black.
                val colour = if (other == tab) R.color.organge else R.color.black
                assertEquals(tint(colour), home.findViewById<ImageView>(other).colorFilter)
            }
        }
    }

    private fun leavesOnlyOnASecondBackWithinTwoSeconds(home: AppCompatActivity) {
        // The first back press only warns with this toast.
        home.onBackPressed()
        assertTrue(ShadowToast.showedToast("Please click BACK again to exit"))
        // After 2001 ms the first press has expired, so this press counts as a new first press and
        // the activity stays.
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS)
        home.onBackPressed()
        assertFalse(home.isFinishing)
        // 1500 ms later is within two seconds of the previous press, so this third back finishes
        // the activity.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun guestHome() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // linkedMapOf keeps insertion order, so the tabs are tapped as listed and home comes last.
        switchesTabs(home, linkedMapOf(R.id.accounts to FragmentTenantDetails::class.java, R.id.favorites to WishListFragment::class.java,
                R.id.search to SearchFragments::class.java, R.id.contacts to ContactFragment::class.java, R.id.home_click to HomeFragment::class.java))
        leavesOnlyOnASecondBackWithinTwoSeconds(home)
    }

    @Test
    fun tenantHome() {
        val home = Robolectric.buildActivity(ShanHomeActivity::class.java).setup().get()
        // For a tenant, the favourites tab shows ReceiptFragment instead of the wish list.
        switchesTabs(home, linkedMapOf(R.id.search to SearchFragments::class.java, R.id.favorites to ReceiptFragment::class.java,
                R.id.accounts to FragmentTenantDetails::class.java, R.id.contacts to ContactFragment::class.java, R.id.home_click to HomeFragment::class.java))
        // Tapping home while it is already showing must not stack a second fragment: the manager
        // still holds just one.
        home.findViewById<ImageView>(R.id.home_click).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, home.supportFragmentManager.fragments.size)
        leavesOnlyOnASecondBackWithinTwoSeconds(home)
    }
}
