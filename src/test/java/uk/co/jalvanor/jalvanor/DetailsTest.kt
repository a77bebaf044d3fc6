/*
 * Opens PropertyDetailsActivity with a PropertyIds extra and checks its views against the JSON
 * BackendServer returns for the same property. details waits for the circular progress bar to
 * hide, which marks the load as done, before any view is read. The tests cover filled fields and
 * the video, rows hidden when keys are missing, the gallery and its full-screen pager, and the
 * agent contact dialog, which must send nothing until its form is full.
 */
package uk.co.jalvanor.jalvanor

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.google.android.youtube.player.YouTubePlayerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.View.activity.GalleryActivity
import uk.co.jalvanor.jalvanor.View.activity.PropertyDetailsActivity
import uk.co.jalvanor.jalvanor.gallery.FullScreenGalleryActivity
import uk.co.jalvanor.jalvanor.stubserver.BackendServer
import java.net.URL

/** PropertyDetailsActivity, and the gallery and agent contact it opens. */
@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    @Before
    fun setUp() = BackendServer.start()

    private fun details(id: String): PropertyDetailsActivity {
        // The activity takes the id from PropertyIds, the same extra the home and search cards
        // send.
        val intent = Intent(RuntimeEnvironment.getApplication(), PropertyDetailsActivity::class.java).putExtra("PropertyIds", id)
        val activity = Robolectric.buildActivity(PropertyDetailsActivity::class.java, intent).setup().get()
        // Reading views before the bar is GONE would see them still empty.
        waitUntil { activity.progressbar_circular!!.visibility == View.GONE }
        return activity
    }

    /**
     * Fetches the raw property JSON, so expectations follow the stub data rather than fixed text.
     */
    private fun property(id: String) = JSONObject(URL(Config.SHAN_PROPERTY_DETAILS + id).readText())

    @Test
    fun detailsFillFromTheServerAndCueTheVideo() {
        val property = property("101")
        val meta = property.getJSONObject("meta_data")
        val activity = details("101")
        assertEquals(property.getString("post_title"), activity.text_property!!.text.toString())
        assertEquals(property.getString("post_content"), activity.description_details!!.text.toString())
        // Labels are built from server values: bedrooms "3" shows as "Beds : 3", and size and its
        // prefix are joined with no space between them.
        assertEquals("Beds : " + meta.getString("fave_property_bedrooms"), activity.beds_number_input!!.text.toString())
        assertEquals(meta.getString("fave_property_size") + meta.getString("fave_property_size_prefix"), activity.property_size_text!!.text.toString())
        // The lists hold one row per property_feature term and one per additional_features entry.
        assertEquals(property.getJSONObject("terms").getJSONArray("property_feature").length(), activity.property_consists_text!!.adapter!!.itemCount)
        assertEquals(meta.getJSONArray("additional_features").length(), activity.add_feature_details!!.adapter!!.itemCount)
        // The video id is whatever follows watch?v= in fave_video_url; one of the player's
        // TextView children must show it.
        val videoId = meta.getString("fave_video_url").substringAfter("watch?v=")
        val player = activity.findViewById<YouTubePlayerView>(R.id.youtube_view)
        assertEquals(View.VISIBLE, player.visibility)
        assertTrue((0 until player.childCount).any { ((player.getChildAt(it) as? TextView)?.text ?: "").contains(videoId) })
    }

    @Test
    fun rowsWhoseKeysAreAbsentAreHidden() {
        // Listing 103 lacks keys for these rows, so each one is hidden, the not-available markers
        // show, and the postal and state fields show their fallback texts exactly as checked.
        val activity = details("103")
        for (hidden in listOf(R.id.youtube_view, R.id.bath_room_count, R.id.bath_room_image, R.id.property_size_text,
                R.id.garage_id_text, R.id.year_build_text)) {
            assertEquals(View.GONE, activity.findViewById<View>(hidden).visibility)
        }
        assertEquals(View.VISIBLE, activity.not_available!!.visibility)
        assertEquals(View.VISIBLE, activity.data_unavailable!!.visibility)
        assertEquals("Not Availeble", activity.address_getpostal!!.text.toString())
        assertEquals("Not Available", activity.address_getstate!!.text.toString())

        // no bedroom count, no thumbnail, and a video link the id pattern does not read
        val bare = details("107")
        // Each row must be GONE, taking no space, rather than merely blank.
        for (hidden in listOf(R.id.youtube_view, R.id.bed_room_image, R.id.beds_number_input)) {
            assertEquals(View.GONE, bare.findViewById<View>(hidden).visibility)
        }
    }

    @Test
    fun galleryShowsTheImagesAndOpensOneFullScreen() {
        // The gallery button passes the id on as the Ids extra, a different key from PropertyIds.
        details("101").findViewById<View>(R.id.gallery).performClick()
        val galleryIntent = waitForStartedActivity()
        assertEquals("101", galleryIntent.getStringExtra("Ids"))
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, galleryIntent).setup().get()
        // The adapter is set once the gallery fetch returns, so the count is read only after that.
        waitUntil { gallery.recycler_view!!.adapter != null }
        val images = JSONObject(URL(Config.SHAN_PROPERTY_GALLERY + "101").readText()).getJSONArray("images")
        assertEquals(images.length(), gallery.recycler_view!!.adapter!!.itemCount)

        // Tapping the third image must open the pager with all image URLs and start at that index:
        // position 2 gives currentItem 2.
        gallery.recycler_view!!.itemAt(2).findViewById<View>(R.id.ivImage).performClick()
        val fullScreen = waitForStartedActivity()
        assertEquals(FullScreenGalleryActivity::class.java.name, fullScreen.component!!.className)
        assertEquals(images.getString(2), fullScreen.getStringArrayExtra("imageUrls")!![2])
        val pager = Robolectric.buildActivity(FullScreenGalleryActivity::class.java, fullScreen).setup().get()
                .findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun contactAgentSendsOnlyAFilledFormWithThePropertyTitle() {
        // The dialog is found by its tag in the framework fragmentManager, not in
        // supportFragmentManager.
        val activity = details("102")
        activity.findViewById<View>(R.id.contact_agent).performClick()
        waitUntil { activity.fragmentManager.findFragmentByTag("Alert Dialog Fragment") != null }
        val dialog = activity.fragmentManager.findFragmentByTag("Alert Dialog Fragment") as AgentContactDialog
        // Count before the first send; with phone and message still empty, the count must not
        // change.
        val sent = BackendServer.messages.size
        dialog.getFull_name()!!.setText("Ann Lee")
        dialog.getContact()!!.performClick()
        assertEquals(sent, BackendServer.messages.size)

        dialog.getPhone()!!.setText("07700 900123")
        dialog.getMessgae()!!.setText("Is it still free?")
        // With the form full, the send must succeed, show the toast, and then dismiss the dialog.
        dialog.getContact()!!.performClick()
        waitForToast("Message Sent Successfully")
        waitUntil { !dialog.isAdded }
        val message = BackendServer.messages.last()
        // Besides the typed values, the message must include the property's post_title, which the
        // user never typed.
        for (part in listOf("Ann Lee", "07700 900123", "Is it still free?", property("102").getString("post_title"))) {
            assertTrue(message, message.contains(part))
        }
    }
}
