/*
 * Handles the reply to the recent-listings request. Success turns each listing into a
 * RecentDataRetriver row, which also carries the listing's country, and shows the rows in the
 * fragment's vertical recycler_view. Optional values are staged in HomeFragment fields that are
 * cleared at the start of every row before being read. A listing without ID, post_content,
 * post_title, meta_data, fave_property_country or terms throws JSONException, and the list is then
 * left unbound. Error logs the failure and stops the spinner.
 */
package uk.co.jalvanor.jalvanor.View.Fragments

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.android.volley.VolleyError
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable
import org.json.JSONArray
import uk.co.jalvanor.jalvanor.Adapters.RecentAdapter
import uk.co.jalvanor.jalvanor.CallBacks.ClickListner
import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.View.activity.PropertyDetailsActivity
import uk.co.jalvanor.jalvanor.model.RecentDataRetriver

class HomeFragmentCallRecentShanPropertyShowClosure(val homeFragment: HomeFragment) : GetVolleyData {

    override fun Success(response: String) {
        val recentPropertiesData = JSONArray(response)

        val myDataset: ArrayList<RecentDataRetriver> = arrayListOf()
        // Runs after the array is parsed, so a malformed reply throws before getIds is called; the
        // result must be non-null for the adapter's !!.
        homeFragment.arrayList = homeFragment.getIds()


        for (i in 0 until recentPropertiesData.length()) {
            val jsnonObject = recentPropertiesData.getJSONObject(i)
            // a field this listing lacks stays empty, not the previous listing's value
            homeFragment.thumbnail_url = ""
            homeFragment.fave_property_bedrooms = ""
            homeFragment.fave_property_bathrooms = ""
            homeFragment.mPropertyType = ""

            val propertyId = jsnonObject.getString("ID")

            if (jsnonObject.has("thumbnail_url")) {
                homeFragment.thumbnail_url = jsnonObject.getString("thumbnail_url")
            }

            val propertyContent = jsnonObject.getString("post_content")

            val propertyTitle = jsnonObject.getString("post_title")

            val metaDataObject = jsnonObject.getJSONObject("meta_data")

            if (metaDataObject.has("fave_property_bedrooms")) {
                homeFragment.fave_property_bedrooms = metaDataObject.getString("fave_property_bedrooms")
            }

            if (metaDataObject.has("fave_property_bathrooms")) {
                homeFragment.fave_property_bathrooms = metaDataObject.getString("fave_property_bathrooms")
            }

            // Unlike bedrooms and bathrooms, country has no has guard: it is required and stored
            // in the row as read.
            val faveCountry = metaDataObject.getString("fave_property_country")


            val propertyType = jsnonObject.getJSONObject("terms")

            if (propertyType.has("property_type")) {

                val propertyTypeArray = propertyType.getJSONArray("property_type")

                // Overwritten on each pass, so only the last type is kept: ["Flat","Studio"] gives
                // "Studio", and an empty array keeps the empty string.
                for (i in 0 until propertyTypeArray.length()) {
                    homeFragment.mPropertyType = propertyTypeArray.get(i).toString()

                }

            }


            // Rows are appended in reply order, so the vertical list matches the array order.
            myDataset.add(RecentDataRetriver(post_content = propertyContent, fave_property_bedrooms = homeFragment.fave_property_bedrooms.toString(), fave_property_bathrooms = homeFragment.fave_property_bathrooms.toString(), ID = propertyId, post_title = propertyTitle, propertyType = homeFragment.mPropertyType.toString(), imageHouse = homeFragment.thumbnail_url.toString(), fave_property_country = faveCountry))


        }





        // context!! throws if the fragment has no context when the reply arrives; a tap forwards
        // the clicked value to PropertyDetailsActivity as PropertyIds.
        val viewAdapter = RecentAdapter(homeFragment.context!!.applicationContext, myDataset, homeFragment.arrayList!!, object : ClickListner {
            override fun clickedData(data: String) {

                Log.i("DAtaClicked", data)

                val intent = Intent(homeFragment.context, PropertyDetailsActivity::class.java)
                intent.putExtra("PropertyIds", data)

                homeFragment.startActivity(intent)


            }
        })

        // The default orientation is vertical, so rows stack from top to bottom.
        val viewManager = LinearLayoutManager(homeFragment.context)

        homeFragment.recycler_view?.layoutManager = viewManager
        homeFragment.recycler_view?.adapter = viewAdapter
        (homeFragment.progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
        homeFragment.progressbar_circular!!.visibility = View.GONE
        homeFragment.imageview!!.visibility = View.GONE


    }

    /**
     * The list and imageview are not changed here; only the spinner is stopped and hidden.
     */
    override fun Error(error: VolleyError) {
        Log.i("Error", error.toString())
        (homeFragment.progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
        homeFragment.progressbar_circular!!.visibility = View.GONE
    }

}
