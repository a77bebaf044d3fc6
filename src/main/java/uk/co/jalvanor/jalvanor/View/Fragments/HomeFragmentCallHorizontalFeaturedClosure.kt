/*
 * Handles the reply to the featured-listings request. Success parses a JSON array of listings into
 * FeaturedDataRetriver rows, binds them to the fragment's horizontal list, then stops and hides
 * the spinner and hides the image view. Each listing's optional values are staged in fields of the
 * shared HomeFragment and reset at the start of every row, so after the loop those fields hold the
 * last listing's values. A required key read with getString or getJSONObject that is absent throws
 * JSONException, and Success then exits before anything is bound. Error only logs and stops the
 * spinner.
 */
package uk.co.jalvanor.jalvanor.View.Fragments

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.android.volley.VolleyError
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable
import org.json.JSONArray
import uk.co.jalvanor.jalvanor.Adapters.FeaturedAdapter
import uk.co.jalvanor.jalvanor.CallBacks.ClickListner
import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.View.activity.PropertyDetailsActivity
import uk.co.jalvanor.jalvanor.model.FeaturedDataRetriver

/**
 * Keeps no state of its own; every value and view it touches belongs to homeFragment.
 */
class HomeFragmentCallHorizontalFeaturedClosure(val homeFragment: HomeFragment) : GetVolleyData {

    override fun Success(response: String) {
        val featuredData = JSONArray(response)


        // The adapter below reads this with !!, so getIds must not return null.
        homeFragment.arrayList = homeFragment.getIds()

        val myDataset: ArrayList<FeaturedDataRetriver> = arrayListOf()

        for (i in 0 until featuredData.length()) {
            val jsnonObject = featuredData.getJSONObject(i)
            // a field this listing lacks stays empty, not the previous listing's value
            homeFragment.thumbnail_url = ""
            homeFragment.fav_property_bedFeatured = ""
            homeFragment.fav_property_bathroFeatured = ""
            homeFragment.favPropertyFeatured = ""

            val propertyId = jsnonObject.getString("ID")

            val propertyContent = jsnonObject.getString("post_content")

            val propertyTitle = jsnonObject.getString("post_title")

            if (jsnonObject.has("thumbnail_url")) {
                homeFragment.thumbnail_url = jsnonObject.getString("thumbnail_url")
            }

            // meta_data and terms must exist on every listing; only the keys inside them that are
            // guarded by has are optional.
            val  meta_dataObject =  jsnonObject.getJSONObject("meta_data")
            if (meta_dataObject.has("fave_property_bedrooms")){
                homeFragment.fav_property_bedFeatured = meta_dataObject.getString("fave_property_bedrooms")
            }

            if (meta_dataObject.has("fave_property_bathrooms")){
                homeFragment.fav_property_bathroFeatured = meta_dataObject.getString("fave_property_bathrooms")
            }

            // Required field: a missing country fails the whole response
            meta_dataObject.getString("fave_property_country")


            val  termsObject =  jsnonObject.getJSONObject("terms")

            if (termsObject.has("property_type")){

             val  propertyTypeArrayFeatured  =   termsObject.getJSONArray("property_type")

                // Each pass overwrites the field, so the last entry wins: ["House","Flat"] leaves
                // "Flat", and an empty array leaves the empty string set above.
                for (i in 0 until   propertyTypeArrayFeatured.length()){
                    homeFragment.favPropertyFeatured = propertyTypeArrayFeatured.get(i).toString()

                }

            }

                    // Rows are appended in reply order, so list position n shows the array element
                    // at index n.
                    myDataset.add(FeaturedDataRetriver(post_title = propertyTitle, thumbnail_url = homeFragment.thumbnail_url.toString(),propertyType = homeFragment.favPropertyFeatured.toString(), fave_property_bedrooms = homeFragment.fav_property_bedFeatured.toString(), fave_property_bathrooms = homeFragment.fav_property_bathroFeatured.toString(), post_content = propertyContent, ids = propertyId))




        }
        // A tap opens PropertyDetailsActivity with the clicked value put under the PropertyIds
        // extra.
        val viewAdapter = FeaturedAdapter(homeFragment.context?.applicationContext!!, myDataset, homeFragment.arrayList!!,object : ClickListner {
            override fun clickedData(data: String) {
                Log.i("DAtaClicked", data)

                val intent = Intent(homeFragment.context, PropertyDetailsActivity::class.java)
                intent.putExtra("PropertyIds", data)
                homeFragment.startActivity(intent)


            }
        })

        // Horizontal and not reversed, so the first listing of the reply sits at the start edge.
        val viewManager = LinearLayoutManager(homeFragment.context, LinearLayoutManager.HORIZONTAL, false)
        homeFragment.recycler_view_horizontal!!.apply {
            // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
            // full relayout.
            setHasFixedSize(true)

        }

        homeFragment.recycler_view_horizontal?.layoutManager = viewManager
        homeFragment.recycler_view_horizontal?.adapter = viewAdapter

        (homeFragment.progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
        homeFragment.progressbar_circular!!.visibility = View.GONE
        homeFragment.imageview!!.visibility = View.GONE

    }

    /**
     * Only the spinner is stopped and hidden; the list and imageview are left as they were.
     */
    override fun Error(error: VolleyError) {
        Log.i("Error", error.toString())
        (homeFragment.progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
        homeFragment.progressbar_circular!!.visibility = View.GONE
    }


}
