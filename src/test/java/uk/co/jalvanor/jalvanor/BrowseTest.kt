/*
 * Robolectric tests that open HomeActivity against BackendServer, wait for its three lists to get
 * adapters, and compare them with the JSON the server returns for the same endpoints. Hearts are
 * checked two ways: through the rows SqliteDatabase returns and through the heart's background
 * resource. Taps that open details are checked through the started intent's PropertyIds extra.
 * openHome sets home, which savedIds needs, so openHome must run first in every test.
 */
package uk.co.jalvanor.jalvanor

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.android.volley.NetworkDispatcher
import uk.co.jalvanor.jalvanor.Adapters.AgentAdapter
import uk.co.jalvanor.jalvanor.Adapters.FeaturedAdapter
import uk.co.jalvanor.jalvanor.Adapters.RecentAdapter
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.View.Fragments.HomeFragment
import uk.co.jalvanor.jalvanor.View.Fragments.SearchFragments
import uk.co.jalvanor.jalvanor.View.Fragments.WishListFragment
import uk.co.jalvanor.jalvanor.View.HomeActivity
import uk.co.jalvanor.jalvanor.View.activity.PropertyDetailsActivity
import uk.co.jalvanor.jalvanor.stubserver.BackendServer
import java.net.URL

/** HomeFragment's lists, the hearts that keep the wish list, and WishListFragment. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    private lateinit var home: HomeActivity
    private val recent by lazy { JSONArray(URL(Config.SHAN_RECENT).readText()) }
    private val featured by lazy { JSONArray(URL(Config.SHAN_Featured).readText()) }

    @Before
    fun setUp() = BackendServer.start()

    private fun openHome(): HomeFragment {
        // setup() takes the activity through create, start and resume, so the fragment in
        // R.id.container exists when it is looked up.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.container) as HomeFragment
        // Waits until all three lists have adapters before any itemCount is read, so the counts
        // come from finished loads.
        waitUntil { listOf(fragment.recycler_view, fragment.recycler_view_horizontal, fragment.shan_agent).all { it?.adapter != null } }
        return fragment
    }

    /**
     * Saved ids come back in fave_property_country; for example, saving listing 101 gives ["101"].
     */
    private fun savedIds() = SqliteDatabase(home).getALLDATA().map { it.fave_property_country }

    /**
     * A heart counts as filled only when its background was created from the filled drawable; the
     * outline drawable fails.
     */
    private fun View.heartIsFilled() =
            shadowOf(findViewById<View>(R.id.favroite).background).createdFromResId == R.drawable.ic_favorite_black_24dp

    /**
     * Taps the card's main_card_click, checks that the next started activity is
     * PropertyDetailsActivity, and returns its PropertyIds extra for the caller to compare.
     */
    private fun RecyclerView.opens(position: Int): String {
        itemAt(position).findViewById<View>(R.id.main_card_click).performClick()
        val intent = waitForStartedActivity()
        assertEquals(PropertyDetailsActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra("PropertyIds")!!
    }

    /**
     * Counts live Volley NetworkDispatcher threads; the change across a load shows how many
     * request queues it started.
     */
    private fun volleyThreads() = Thread.getAllStackTraces().keys.count { it is NetworkDispatcher && it.isAlive }

    @Test
    fun homeShowsTheServersListingsAndAgentsAndOpensThem() {
        val threadsBefore = volleyThreads()
        val fragment = openHome()
        // A started Volley queue runs four network dispatchers by default, so more than four new
        // threads means the three loads built a second queue.
        assertTrue("the three loads share one request queue", volleyThreads() - threadsBefore <= 4)
        assertEquals(recent.length(), fragment.recycler_view!!.adapter!!.itemCount)
        assertEquals(featured.length(), fragment.recycler_view_horizontal!!.adapter!!.itemCount)
        assertEquals(JSONArray(URL(Config.SHAN_ADMIN).readText()).length(), fragment.shan_agent!!.adapter!!.itemCount)
        val first = recent.getJSONObject(0)
        assertEquals(first.getString("post_title"),
                fragment.recycler_view!!.itemAt(0).findViewById<TextView>(R.id.post_title).text.toString())
        // Opening recent card 0 must carry that listing's ID, so the click reports the row
        // actually shown.
        assertEquals(first.getString("ID"), fragment.recycler_view!!.opens(0))
        // a listing without some fields shows none of the previous listing's values
        assertEquals("", (fragment.recycler_view!!.adapter as RecentAdapter).items.first { it.ID == "103" }.fave_property_bathrooms)
        // The same holds in the featured strip and the agent list: for listing 107 and agent Isla
        // Fraser, each absent field reads as an empty string.
        val bare = (fragment.recycler_view_horizontal!!.adapter as FeaturedAdapter).data.first { it.ids == "107" }
        assertEquals(listOf("", "", ""), listOf(bare.thumbnail_url, bare.fave_property_bedrooms, bare.propertyType))
        assertEquals("", (fragment.shan_agent!!.adapter as AgentAdapter).arraList.first { it.post_title == "Isla Fraser" }.fave_agent_position)
        assertEquals(featured.getJSONObject(1).getString("ID"), fragment.recycler_view_horizontal!!.opens(1))

        // The search icon inside the home fragment must swap the container to SearchFragments.
        fragment.view!!.findViewById<View>(R.id.search).performClick()
        waitUntil { home.supportFragmentManager.findFragmentById(R.id.container) is SearchFragments }
    }

    @Test
    fun recentHeartSavesAndRemovesAndTheHomeListsShowTheSavedState() {
        val list = openHome().recycler_view!!
        val id = recent.getJSONObject(0).getString("ID")
        // Tapping fav_click stores the listing, and the table must then hold just its ID.
        list.itemAt(0).findViewById<View>(R.id.fav_click).performClick()
        assertEquals(listOf(id), savedIds())
        assertTrue(list.itemAt(0).heartIsFilled())
        // Forces a rebind, so the filled heart must come from the stored state and not only from
        // the tap's own redraw.
        list.adapter!!.notifyItemChanged(0)
        assertTrue(list.itemAt(0).heartIsFilled())

        // A fresh HomeActivity rereads the table: the saved listing is filled and its neighbour is
        // not. If the featured strip holds the same ID, its heart is filled too.
        val again = openHome()
        assertTrue(again.recycler_view!!.itemAt(0).heartIsFilled())
        assertTrue(!again.recycler_view!!.itemAt(1).heartIsFilled())
        val featuredPosition = (0 until featured.length()).firstOrNull { featured.getJSONObject(it).getString("ID") == id }
        if (featuredPosition != null) assertTrue(again.recycler_view_horizontal!!.itemAt(featuredPosition).heartIsFilled())

        // A second tap on a filled heart deletes the row, leaving the table empty.
        again.recycler_view!!.itemAt(0).findViewById<View>(R.id.fav_click).performClick()
        assertEquals(emptyList<String>(), savedIds())
    }

    @Test
    fun featuredHeartSavesAndRemoves() {
        val strip = openHome().recycler_view_horizontal!!
        // The same save-and-remove cycle in the featured strip, keyed by featured listing 0's ID.
        strip.itemAt(0).findViewById<View>(R.id.fav_click).performClick()
        assertEquals(listOf(featured.getJSONObject(0).getString("ID")), savedIds())
        strip.itemAt(0).findViewById<View>(R.id.fav_click).performClick()
        assertEquals(emptyList<String>(), savedIds())
    }

    @Test
    fun wishListShowsTheSavedPropertiesAndOpensThem() {
        val list = openHome().recycler_view!!
        // Saves recent listings 1 and 2 in that order; the wish list must keep that order, so
        // recent item 2 sits at wish-list position 1.
        list.itemAt(1).findViewById<View>(R.id.fav_click).performClick()
        list.itemAt(2).findViewById<View>(R.id.fav_click).performClick()
        // For a guest, the favourites tab opens WishListFragment.
        home.findViewById<View>(R.id.favorites).performClick()
        waitUntil { home.supportFragmentManager.findFragmentById(R.id.container) is WishListFragment }
        val wishList = (home.supportFragmentManager.findFragmentById(R.id.container) as WishListFragment).wish_recycler_view!!
        assertEquals(2, wishList.adapter!!.itemCount)
        val second = recent.getJSONObject(2)
        assertEquals(second.getString("post_title"), wishList.itemAt(1).findViewById<TextView>(R.id.post_title).text.toString())
        assertEquals(second.getString("ID"), wishList.opens(1))
    }
}
