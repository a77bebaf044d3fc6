/*
 * Tests the search form, SearchListActivity's results, and the wish-list shortcut against
 * BackendServer. searchForm opens a home activity of the given class and switches to the search
 * tab; results starts the list from a search intent and waits for its adapter. The intent carries
 * five string extras (getBedsOrg, getBathsOrg, getAddressOrg, priceUpper and priceLower), with "0"
 * for any filter left unused. Expected results are fetched from SEARCH_API with the same values as
 * query parameters.
 */
package uk.co.jalvanor.jalvanor

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil
import uk.co.jalvanor.jalvanor.View.Fragments.SearchFragments
import uk.co.jalvanor.jalvanor.View.Fragments.WishListFragment
import uk.co.jalvanor.jalvanor.View.HomeActivity
import uk.co.jalvanor.jalvanor.View.activity.PropertyDetailsActivity
import uk.co.jalvanor.jalvanor.View.activity.SearchListActivity
import uk.co.jalvanor.jalvanor.View.activity.ShanHomeActivity
import uk.co.jalvanor.jalvanor.stubserver.BackendServer
import java.net.URL

/** The search form, its results, and the wish-list shortcut. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun setUp() = BackendServer.start()

    private fun searchForm(activity: Class<out android.app.Activity>): SearchFragments {
        // Cast, since both HomeActivity and ShanHomeActivity are passed in and the support
        // fragment manager is needed.
        val home = Robolectric.buildActivity(activity).setup().get() as android.support.v7.app.AppCompatActivity
        home.findViewById<View>(R.id.search).performClick()
        waitUntil { home.supportFragmentManager.findFragmentById(R.id.container) is SearchFragments }
        return home.supportFragmentManager.findFragmentById(R.id.container) as SearchFragments
    }

    private fun results(search: Intent): SearchListActivity {
        val list = Robolectric.buildActivity(SearchListActivity::class.java, search).setup().get()
        // The adapter appears once the search response has been handled.
        waitUntil { list.recycler_view_search?.adapter != null }
        return list
    }

    @Test
    fun formSendsItsFiltersAndTheResultsOpenTheirDetails() {
        val form = searchForm(HomeActivity::class.java)
        // For a guest, the wish-list shortcut is hidden.
        assertEquals(View.GONE, form.view!!.findViewById<ImageView>(R.id.imageView2).visibility)
        form.view!!.findViewById<EditText>(R.id.no_beds).setText("3")
        form.view!!.findViewById<Button>(R.id.btn_search).performClick()
        val search = waitForStartedActivity()
        assertEquals(SearchListActivity::class.java.name, search.component!!.className)
        // Only beds was typed, so every other filter is sent as "0": beds 3 gives [3, 0, 0, 0, 0].
        assertEquals(listOf("3", "0", "0", "0", "0"),
                listOf("getBedsOrg", "getBathsOrg", "getAddressOrg", "priceUpper", "priceLower").map { search.getStringExtra(it) })

        val list = results(search).recycler_view_search!!
        // The count must equal what the server returns for the same five values.
        val expected = JSONArray(URL(Config.SEARCH_API + "&bedroom=3&bathroom=0&address=0&priceUpperBound=0&priceLowerBound=0").readText())
        assertEquals(expected.length(), list.adapter!!.itemCount)
        list.itemAt(0).findViewById<View>(R.id.main_card_click).performClick()
        val details = waitForStartedActivity()
        assertEquals(PropertyDetailsActivity::class.java.name, details.component!!.className)
        // The first result card opens details with that listing's ID.
        assertEquals(expected.getJSONObject(0).getString("ID"), details.getStringExtra("PropertyIds"))
    }

    @Test
    fun addressAndPriceRangeNarrowTheResultsAndTheHeartKeepsOne() {
        val search = Intent(RuntimeEnvironment.getApplication(), SearchListActivity::class.java)
                .putExtra("getBedsOrg", "0").putExtra("getBathsOrg", "0").putExtra("getAddressOrg", "Leeds")
                .putExtra("priceUpper", "5000").putExtra("priceLower", "100")
        val list = results(search)
        val expected = JSONArray(URL(Config.SEARCH_API + "&bedroom=0&bathroom=0&address=Leeds&priceUpperBound=5000&priceLowerBound=100").readText())
        // The filtered result must be non-empty yet shorter than the full recent list, so address
        // and price really narrow it; with 4 recent listings, for example, it must hold 1 to 3.
        assertTrue(expected.length() in 1 until JSONArray(URL(Config.SHAN_RECENT).readText()).length())
        assertEquals(expected.length(), list.recycler_view_search!!.adapter!!.itemCount)

        // On search results the heart itself, favroite, takes the tap, not a separate fav_click.
        val heart = list.recycler_view_search!!.itemAt(0).findViewById<View>(R.id.favroite)
        heart.performClick()
        assertEquals(listOf(expected.getJSONObject(0).getString("ID")), SqliteDatabase(list).getALLDATA().map { it.fave_property_country })
        heart.performClick()
        // A second tap removes the row again.
        assertEquals(0, SqliteDatabase(list).getALLDATA().size)
    }

    @Test
    fun aSpacedAddressIsSentWholeAndResultsShowTheirOwnValuesAndStoredHearts() {
        val app = RuntimeEnvironment.getApplication()
        // Listing 106 is saved before the search, so its card must start with a filled heart.
        SqliteDatabase(app).addFav("", "Riverside apartment in Cardiff Bay", "United Kingdom", "106", "2", "2", "")
        // The spaced address must reach the server whole and return 106 and then 107.
        val list = results(Intent(app, SearchListActivity::class.java).putExtra("getBedsOrg", "0").putExtra("getBathsOrg", "0")
                .putExtra("getAddressOrg", "Cardiff Bay").putExtra("priceUpper", "0").putExtra("priceLower", "0"))
        assertEquals(listOf("106", "107"), list.recentDataRetriverList.map { it.ID })
        val bare = list.recentDataRetriverList[1]
        // Listing 107's missing fields read as empty strings rather than values carried over from
        // 106.
        assertEquals(listOf("", "", ""), listOf(bare.fave_property_bedrooms, bare.fave_property_bathrooms, bare.propertyType))

        val heart = list.recycler_view_search!!.itemAt(0).findViewById<View>(R.id.favroite)
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(heart.background).createdFromResId)
        // Tapping a stored heart deletes it; after a rebind the outline shows, so the bind reads
        // the table rather than relying on the tap.
        heart.performClick()
        assertEquals(0, SqliteDatabase(app).getALLDATA().size)
        list.recycler_view_search!!.adapter!!.notifyItemChanged(0)
        val rebound = list.recycler_view_search!!.itemAt(0).findViewById<View>(R.id.favroite)
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shadowOf(rebound.background).createdFromResId)
    }

    @Test
    fun signedInTheShortcutOpensTheWishList() {
        // A stored "true", written before the activity starts, must make the shortcut visible.
        PreferenceUtil.saveStringValue(RuntimeEnvironment.getApplication(), PreferenceUtil.LOGIN_STATUS, "true")
        val form = searchForm(ShanHomeActivity::class.java)
        val shortcut = form.view!!.findViewById<ImageView>(R.id.imageView2)
        assertEquals(View.VISIBLE, shortcut.visibility)
        val home = form.activity!!
        // The shortcut swaps the container to WishListFragment.
        shortcut.performClick()
        waitUntil { home.supportFragmentManager.findFragmentById(R.id.container) is WishListFragment }
    }
}
