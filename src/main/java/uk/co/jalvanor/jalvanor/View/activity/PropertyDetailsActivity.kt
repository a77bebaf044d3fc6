/*
 * Shows one property's details: it reads a property id from the launching intent, requests that
 * property's JSON and fills the layout from the response. onCreate binds every view and then calls
 * callPropertyDetailsApi, whose Success callback parses the JSON, writes text, loads icons with
 * Glide, fills two grid lists and hides rows whose keys are absent. If the response has a video
 * URL, Success stores the extracted YouTube id in getVideoUrl before it initialises the player,
 * and onInitializationSuccess later cues that id. Ids and post_title are also filled in Success,
 * and onClick reads them when it opens the gallery or the agent dialog.
 */
package uk.co.jalvanor.jalvanor.View.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

import fr.castorflex.android.circularprogressbar.CircularProgressBar
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONObject

import uk.co.jalvanor.jalvanor.Adapters.AdditionalFeatureAdapter
import uk.co.jalvanor.jalvanor.Adapters.PropertyConsistsAdapter
import uk.co.jalvanor.jalvanor.AgentContactDialog
import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections
import uk.co.jalvanor.jalvanor.model.AdditionalFeatures
import uk.co.jalvanor.jalvanor.model.PropertyConsists

/**
 * Extends YouTubeBaseActivity so that the YouTubePlayerView in the layout can be initialised. It
 * implements NetworkConnections for the details request, View.OnClickListener for its buttons and
 * the player's init listener for video setup.
 */
class PropertyDetailsActivity : YouTubeBaseActivity(), NetworkConnections, View.OnClickListener,
    YouTubePlayer.OnInitializedListener {
    var post_title: String? = null
    var house_details: TextView? = null
    var posted_by: TextView? = null
    var description_details: TextView? = null
    var bath_room_count: TextView? = null
    var beds_number_input: TextView? = null
    var bed_room_count: TextView? = null
    var image_property: ImageView? = null
    var text_property: TextView? = null
    var imageView: ImageView? = null
    var imageViewTWo: ImageView? = null
    var property_consists_text: RecyclerView? = null
    var add_feature_details: RecyclerView? = null
    var back: ImageView? = null
    var address_get: TextView? = null
    var address_getstate: TextView? = null
    var address_getcountry: TextView? = null
    var address_getcity: TextView? = null
    var address_getpostal: TextView? = null
    var state: TextView? = null
    /**
     * Holds the "ID" value from the details response, not the intent extra, so it stays null until
     * Success has run.
     */
    var Ids: String? = null
    var youTubeView: YouTubePlayerView? = null
    /**
     * Bare video id that Success sets before it calls youTubeView.initialize.
     * onInitializationSuccess reads it, so the assignment has to come first.
     */
    var getVideoUrl : String? = null
    /**
     * Request code passed to the YouTube error dialog when player setup fails with a
     * user-recoverable error.
     */
    private val RECOVERY_DIALOG_REQUEST = 1
    /**
     * Rows for the additional-features grid. Each element of meta_data.additional_features adds
     * one title/value pair.
     */
    var arrayList: ArrayList<AdditionalFeatures> = ArrayList()
    /**
     * Rows for the property-feature grid. Each entry of terms.property_feature adds one item.
     */
    var arrayListPropertyConsists: ArrayList<PropertyConsists> = ArrayList()
    var property_id_image: ImageView? = null
    var property_id_text: TextView? = null
    var property_size_image: ImageView? = null
    var property_size_text: TextView? = null
    var garage_id_image: ImageView? = null
    var garage_id_text: TextView? = null
    var year_build_image: ImageView? = null
    var year_build_text: TextView? = null
    var progressbar_circular: CircularProgressBar? = null
    var not_available : TextView? = null
    var data_unavailable: TextView? = null
    /**
     * Binds the views, registers the click listeners, then starts the details request with the id
     * from the intent. Every view field must be bound before the request is sent, because the
     * callback dereferences them with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_property)
        image_property = findViewById(R.id.image_property)
        val view: ImageView = findViewById(R.id.gallery)
        text_property = findViewById(R.id.text_property)
        house_details = findViewById(R.id.house_details)
        posted_by = findViewById(R.id.posted_by)
        val time: TextView = findViewById(R.id.time)
        description_details = findViewById(R.id.description_details)
        property_consists_text = findViewById(R.id.property_consists_text)
        bath_room_count = findViewById(R.id.bath_room_count)
        add_feature_details = findViewById(R.id.add_feature_details)
        val call_now: Button = findViewById(R.id.call_now)
        val contact_agent: Button = findViewById(R.id.contact_agent)
        beds_number_input = findViewById(R.id.beds_number_input)
        bed_room_count = findViewById(R.id.bed_room_count)
        imageView = findViewById(R.id.bed_room_image)
        imageViewTWo = findViewById(R.id.bath_room_image)
        property_id_image = findViewById(R.id.property_id_image)
        property_id_text = findViewById(R.id.property_id_text)
        property_size_image = findViewById(R.id.property_size_image)
        property_size_text = findViewById(R.id.property_size_text)
        garage_id_image = findViewById(R.id.garage_id_image)
        garage_id_text = findViewById(R.id.garage_id_text)
        year_build_image = findViewById(R.id.year_build_image)
        year_build_text = findViewById(R.id.year_build_text)
        val scrollRoot: ScrollView = findViewById(R.id.scrollRoot)
        back = findViewById(R.id.back)
        progressbar_circular = findViewById(R.id.progressbar_circular)
        not_available = findViewById(R.id.not_available)
        data_unavailable = findViewById(R.id.data_unavailable)
        youTubeView = findViewById(R.id.youtube_view);
        address_get = findViewById(R.id.address_get)
        address_getstate = findViewById(R.id.address_getstate)
        address_getcountry = findViewById(R.id.address_getcountry)
        address_getcity = findViewById(R.id.address_getcity)
        address_getpostal = findViewById(R.id.address_getpostal)
        // The gallery, contact-agent and back views share this activity as their listener; onClick
        // tells them apart by view id. call_now gets no listener here.
        view.setOnClickListener(this);
        contact_agent.setOnClickListener(this);
        back!!.setOnClickListener(this);
        val bundle = intent.extras
        // The launching intent must carry extras with a "PropertyIds" entry, or the !! calls
        // throw. The value's toString becomes the id sent in the request.
        val Ids = bundle!!["PropertyIds"]
        Log.i("GetIds", Ids!!.toString())
        callPropertyDetailsApi(Ids.toString())
        // Scroll back to the top once the layout has been drawn
        scrollRoot.post { scrollRoot.fullScroll(View.FOCUS_UP) }
    }

    /**
     * Shows and starts the circular progress indicator, then sends the request. Success and Error
     * each call progressiveStop and hide the indicator, so it stays visible until one of them
     * runs.
     */
    fun callPropertyDetailsApi(ids: String) {
        val drawable: CircularProgressDrawable =
            progressbar_circular!!.indeterminateDrawable as CircularProgressDrawable
        drawable.start()
        progressbar_circular!!.visibility = View.VISIBLE
        // The id is appended to the base address as is: for an id of 42 the request goes to
        // Config.SHAN_PROPERTY_DETAILS followed by "42".
        val getProperty: String = Config.SHAN_PROPERTY_DETAILS+ids
        getProprtyDetails(this, getProperty, object : GetVolleyData {
            // Several labels here are built by string templates such as "Beds :
            // $fave_property_bedrooms", which this lint warning would otherwise flag.
            @SuppressLint("SetTextI18n")
            override fun Success(response: String) {
                // The body must be one JSON object; JSONObject throws on text it cannot parse.
                val jsonObject = JSONObject(response)
                Log.i("PropertyDetails", jsonObject.toString())
                // getString throws when a key is missing, so ID, post_title, post_name and
                // post_type must all be present. The last two are read only that way and their
                // values are dropped.
                Ids = jsonObject.getString("ID")
                post_title = jsonObject.getString("post_title")
                jsonObject.getString("post_name")
                jsonObject.getString("post_type")
                // post_content is optional; when it is absent the description shows a fixed
                // message instead.
                if(jsonObject.has("post_content")){
                    val post_content =  jsonObject.getString("post_content")
                    description_details!!.text = post_content
                }else{
                    description_details!!.text = "Content is not available" }
                // The terms object is required here; thumbnail_url is optional, and the image is
                // loaded only at the end of Success.
                val thumbnail_url = jsonObject.optString("thumbnail_url")
                val terms = jsonObject.getJSONObject("terms")
                // Each element of property_feature is turned into a string and wrapped in
                // PropertyConsists. When the key is missing, the not_available label is shown
                // instead of the list.
                if (terms.has("property_feature")) {
                val property_feature = terms.getJSONArray("property_feature")
                val arrayLength = property_feature.length()
                for (i in 0 until arrayLength) {
                    val getPropertyConsists = property_feature[i]
                    Log.i("ADDED", getPropertyConsists.toString())
                    val propertyConsists = PropertyConsists(getPropertyConsists.toString())
                    arrayListPropertyConsists.add(propertyConsists)

                }
                    // A two-column GridLayoutManager fills rows left to right, so five features
                    // take three rows.
                    val property_consists = PropertyConsistsAdapter(this@PropertyDetailsActivity, arrayListPropertyConsists)
                    property_consists_text!!.layoutManager =
                        GridLayoutManager(this@PropertyDetailsActivity, 2)
                    if (property_consists_text != null) {
                        property_consists_text!!.adapter = property_consists
                    }
                } else {
                    not_available!!.visibility = View.VISIBLE
                }
                // Each element overwrites the same TextView, so the last entry wins: ["A","B"]
                // shows B. An empty array leaves the text unchanged. The city block below follows
                // the same rule.
                if (terms.has("property_state")) {
                    val property_state = terms.getJSONArray("property_state")
                    val arrayLength = property_state.length()
                    for (i in 0 until arrayLength) {
                        val Getstate = property_state[i] as String
                        address_getstate!!.text = Getstate
                    }
                } else {
                    address_getstate!!.text = "Not Available"
                }
                if (terms.has("property_city")) {
                    val property_city = terms.getJSONArray("property_city")
                    val arrayLength = property_city.length()
                    for (i in 0 until arrayLength) {
                        val getcity = property_city[i] as String
                        address_getcity!!.text = getcity
                    }
                } else {
                    address_getcity!!.text = "Not Available"
                }
                // meta_data is required. Within it, country and map address hide their views when
                // absent, while the zip code shows placeholder text instead.
                val meta_data = jsonObject.getJSONObject("meta_data")
                // Optional, like the has-check below; its value (empty when absent) also fills
                // bed_room_count near the end of Success.
                val fave_property_bedrooms = meta_data.optString("fave_property_bedrooms")
                if (meta_data.has("fave_property_country")) {
                val getcountryAddress = meta_data.getString("fave_property_country")
                address_getcountry!!.text = getcountryAddress
                } else {
                    address_getcountry!!.visibility = View.GONE
                }
                if (meta_data.has("fave_property_map_address")) {
                    val getAddress = meta_data.getString("fave_property_map_address")
                    address_get!!.text = getAddress
                } else {
                    address_get!!.visibility = View.GONE
                }
                if (meta_data.has("fave_property_zip")) {
                    val getpostal = meta_data.getString("fave_property_zip")
                    address_getpostal!!.text = getpostal
                } else {
                    address_getpostal!!.text = "Not Availeble"
                }
                // Loads the bed icon when the key is present; otherwise it hides both the icon and
                // the beds label.
                if (meta_data.has("fave_property_bedrooms")) {
                    if (imageView != null) {
                        Glide.with(this@PropertyDetailsActivity).load(Config.BED_ICON).into(imageView!!)
                    }
                    beds_number_input!!.text = "Beds : $fave_property_bedrooms"
                } else {
                    imageView!!.visibility = View.GONE
                    beds_number_input!!.visibility = View.GONE
                }
                // Only a response with a fave_video_url whose id can be read initialises the
                // player. Otherwise the player view is hidden and neither init callback runs.
                if (meta_data.has("fave_video_url")) {
                    val getVideo = meta_data.getString("fave_video_url")
                   getVideoUrl = getYoutubeId(getVideo)
                }
                if (getVideoUrl != null) {
                    youTubeView!!.initialize(Config.YOU_TUBE_API, this@PropertyDetailsActivity);
                }else{
                 youTubeView!!.visibility = View.GONE
                }

                // Same pattern as the bedrooms block: icon plus count when fave_property_bathrooms
                // is present, both views hidden when it is not.
                if (meta_data.has("fave_property_bathrooms")) {
                    if (imageViewTWo != null) {
                        Glide.with(this@PropertyDetailsActivity).load(Config.BATH_TUB).into(imageViewTWo!!)
                    }
                    if (meta_data.has("fave_property_bathrooms")) {
                        val bedCount = meta_data.getString("fave_property_bathrooms")
                        bath_room_count!!.text = bedCount
                    }
                } else {
                    imageViewTWo!!.visibility = View.GONE
                    bath_room_count!!.visibility = View.GONE
                }
                // The map address is also written into house_details, so it appears in two places
                // when present.
                if (meta_data.has("fave_property_map_address")) {
                    val property = meta_data.getString("fave_property_map_address")
                    house_details!!.text = property
                }
                // The property id fills both the "Property ID …" caption and the id row; when it
                // is absent, only the caption and the icon are hidden.
                if (meta_data.has("fave_property_id")) {
                    val id = meta_data.getString("fave_property_id")
                    posted_by!!.text = "Property ID $id"
                    property_id_text!!.text = id
                    if(property_id_image !=null){
                        Glide.with(this@PropertyDetailsActivity).load(Config.LOCATION_ICON).into(property_id_image!!)
                    }
                } else {
                    posted_by!!.visibility = View.GONE
                    property_id_image!!.visibility = View.GONE
                }
                // fave_property_size_prefix must be present whenever the size is. The two are
                // joined with no space: size 1200 and prefix "sq ft" give "1200sq ft".
                if (meta_data.has("fave_property_size")) {
                    val SIZE_PROPERTY = meta_data.getString("fave_property_size")
                    val getsizeprefix = meta_data.getString("fave_property_size_prefix")
                    if(property_size_image !=null){
                        Glide.with(this@PropertyDetailsActivity).load(Config.CAR_ICON).into(property_size_image!!)
                    }
                    property_size_text!!.text = "$SIZE_PROPERTY$getsizeprefix"
                } else {
                    property_size_image!!.visibility = View.GONE
                    property_size_text!!.visibility = View.GONE
                }
                if (meta_data.has("fave_property_garage")) {
                    val garage_id = meta_data.getString("fave_property_garage")
                    if(garage_id_image !=null){
                        Glide.with(this@PropertyDetailsActivity).load(Config.CAR_FRONT).into(garage_id_image!!)
                    }
                    garage_id_text!!.text = garage_id
                } else {
                    garage_id_image!!.visibility = View.GONE
                    garage_id_text!!.visibility = View.GONE
                }
                // The year text is set inside the icon null check, so it is written only when
                // year_build_image is bound.
                if (meta_data.has("fave_property_year")) {
                    val property_year = meta_data.getString("fave_property_year")
                    if(year_build_image !=null){
                       Glide.with(this@PropertyDetailsActivity).load(Config.DATE_ICON).into(year_build_image!!)
                      year_build_text!!.text = property_year
                    }

                } else {
                    year_build_image!!.visibility = View.GONE
                    year_build_text!!.visibility = View.GONE
                }
                // Each array element must be an object with both a title and a value field. When
                // the key is absent, data_unavailable is shown instead.
                if (meta_data.has("additional_features")) {
                    val additional_features = meta_data.getJSONArray("additional_features")
                    val AdditionArraylength = additional_features.length()
                    for (i in 0 until AdditionArraylength) {
                        val object1 = additional_features.getJSONObject(i)
                        val fave_additional_feature_title = object1.getString("fave_additional_feature_title")
                        val fave_additional_feature_value = object1.getString("fave_additional_feature_value")
                        val additionalFeatures = AdditionalFeatures(fave_additional_feature_title, fave_additional_feature_value)
                        arrayList.add(additionalFeatures)
                    }
                    val additionalFeatureAdapter = AdditionalFeatureAdapter(this@PropertyDetailsActivity, arrayList)
                    add_feature_details!!.layoutManager = GridLayoutManager(this@PropertyDetailsActivity, 2)
                    if (add_feature_details != null) {
                        add_feature_details!!.adapter = additionalFeatureAdapter
                    }
                }else{
                    data_unavailable!!.visibility = View.VISIBLE
                }
                // The header image, title and bedroom count are written last, after every optional
                // section has been handled.
                if (image_property != null) {
                    Glide.with(this@PropertyDetailsActivity).load(thumbnail_url).into(image_property!!)
                }
                text_property!!.text = post_title
                bed_room_count!!.text = fave_property_bedrooms
                // progressiveStop ends the indeterminate animation, and the view is then hidden.
                // This mirrors the start in callPropertyDetailsApi.
                val circularProgressDrawable : CircularProgressDrawable = progressbar_circular?.indeterminateDrawable as CircularProgressDrawable
                circularProgressDrawable.progressiveStop()
                progressbar_circular!!.visibility = View.GONE
            }

            // A failed request only logs the error and removes the progress indicator, leaving the
            // views as the layout defines them.
            override fun Error(error: VolleyError) {
                Log.i("PropertyDetails", error.toString())
                val circularProgressDrawable : CircularProgressDrawable = progressbar_circular?.indeterminateDrawable as CircularProgressDrawable
                circularProgressDrawable.progressiveStop()
                progressbar_circular!!.visibility = View.GONE
            }
        })
    }

    /**
     * Routes clicks by view id. Gallery opens GalleryActivity, contact_agent shows
     * AgentContactDialog through the platform fragment manager, and back behaves like the system
     * back key.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.gallery -> {
                val intent = Intent(this@PropertyDetailsActivity, GalleryActivity::class.java)
                // Passes the response ID under the "Ids" key; a tap before Success has run sends
                // null.
                intent.putExtra("Ids", Ids)
                startActivity(intent)
                return
            }
            R.id.contact_agent -> {
                val bundleDealer = Bundle()
                // The dialog receives the property title, not its id, under the "PropertyId" key.
                bundleDealer.putString("PropertyId",post_title)
                val fragmentManagerDealer = fragmentManager
                val agentContactDialog =  AgentContactDialog()
                agentContactDialog.setArguments(bundleDealer)
                agentContactDialog.show(fragmentManagerDealer,"Alert Dialog Fragment")
                return
            }
            R.id.back -> {
                onBackPressed()
                return
            }
            else -> {return}
        }
    }

    /**
     * Pulls the video id out of a YouTube URL by returning the first regex match, or null when
     * nothing matches. The value goes to cueVideo, which expects a bare id rather than a full URL.
     */
    fun getYoutubeId(videourl: String) : String?{
        var getYouTubeId : String? = null
        // The lookbehind requires "watch?v=", "/videos/" or "embed/" just before the match, and
        // the match runs up to the next '#', '&' or '?'. For example, a URL ending in
        // watch?v=abc123&t=10 yields abc123.
        val p : Pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
        val mymatch : Matcher  = p.matcher(videourl)
        if (mymatch.find()) {
            Log.i("getYoutubeId", mymatch.group())
             getYouTubeId = mymatch.group()
        }
        return getYouTubeId
    }

    /**
     * When restored is true the player has brought back its own state, so the video is cued only
     * on a fresh start. cueVideo loads the video without starting playback.
     */
    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, youTubePlayer: YouTubePlayer?, restored: Boolean) {
        if(!restored) {
            youTubePlayer!!.cueVideo(getVideoUrl)
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    /**
     * Recoverable failures show the library's error dialog tagged with RECOVERY_DIALOG_REQUEST;
     * any other failure shows a long toast that includes the result.
     */
    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
        if (result!!.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
        } else {
            val error: String = "There was an error initializing the YouTubePlayer (%1%) $result"
            Toast.makeText(this, error, Toast.LENGTH_LONG).show()
        }
    }
}
