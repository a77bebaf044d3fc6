/*
 * Reads search filters from the extras of the launching intent and turns them into a search URL.
 * It requests that URL through getSearch from NetworkConnections and gets the reply through a
 * GetVolleyData callback. On success the reply, a JSON array, is parsed into RecentDataRetriver
 * items that are appended to recentDataRetriverList and shown through a SearchAdapter in the
 * RecyclerView. Tapping an item opens PropertyDetailsActivity. The circular progress bar is
 * started before the request and stopped on both success and error.
 */
package uk.co.jalvanor.jalvanor.View.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import fr.castorflex.android.circularprogressbar.CircularProgressBar
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

import org.json.JSONArray

import java.net.URLEncoder

import uk.co.jalvanor.jalvanor.Adapters.SearchAdapter
import uk.co.jalvanor.jalvanor.CallBacks.ClickListner
import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections
import uk.co.jalvanor.jalvanor.model.RecentDataRetriver

class SearchListActivity : AppCompatActivity(),NetworkConnections {

    /**
     * Holds the request returned by getSearch; it is only assigned here, never read.
     */
    var getResponse: StringRequest? = null
    var progressbar_circular: CircularProgressBar? = null
    var recycler_view_search: RecyclerView? = null
    var tool_bar: Toolbar? = null
    val recentDataRetriverList = ArrayList<RecentDataRetriver>()
    /**
     * Set while parsing each item and reset to empty before it, so an item without a property_type
     * term shows no type.
     */
    var mPropertyType: String? = null

    /**
     * Like the two fields below, this is reset to empty before each item, so an item lacking
     * thumbnail_url gets no image rather than the previous item's.
     */
    var thumbnail_url: String? = null

    var fave_property_bedrooms: String? = null

    var fave_property_bathrooms: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        recycler_view_search = findViewById(R.id.recycler_view_search)
        val backImg = findViewById<ImageView>(R.id.back_img)
        progressbar_circular = findViewById(R.id.progressbar_circular)
        backImg.setOnClickListener {
            onBackPressed()
        }

        // Without extras no request is made and the list stays empty.
        var getValue= intent.extras
        if(getValue!= null){

            // Each filter is read as an untyped Bundle value and later inserted into the URL
            // through its string form.
            var getBedsOrg = getValue["getBedsOrg"]

            var getBathsOrg= getValue["getBathsOrg"]

            var getAddressOrg = getValue["getAddressOrg"]

            var priceUpper= getValue["priceUpper"]
            var priceLower = getValue["priceLower"]


            Log.i("SearchList","getBedOrg"+getBathsOrg+" "+getAddressOrg+"  "+priceUpper+" "+priceLower)

            // The bedroom value is the receiver of the extension, so it becomes this inside
            // getSearchApi.
            getBedsOrg.getSearchApi(getBathsOrg, getAddressOrg, priceUpper, priceLower)

        }

    }

    // The receiver is the bedroom filter value
    fun Any.getSearchApi(getBathsOrg: Any, getAddressOrg: Any, priceUpper: Any, priceLower: Any) {

        // Each value is URL-encoded. For example, bedrooms 2, bathrooms 1, address "Cardiff Bay"
        // and bounds 500 and 100 give
        // "&bedroom=2&bathroom=1&address=Cardiff+Bay&priceUpperBound=500&priceLowerBound=100"
        // after SEARCH_API.
        var stringUrlFormation = Config.SEARCH_API+ "&bedroom=" +encode(this)+"&bathroom="+encode(getBathsOrg)+
                "&address="+encode(getAddressOrg)+"&priceUpperBound="+ encode(priceUpper) +"&priceLowerBound="+encode(priceLower)
        Log.i("stringUrlFormation",stringUrlFormation)

        (progressbar_circular!!.indeterminateDrawable as CircularProgressDrawable).start()
        progressbar_circular!!.visibility= View.VISIBLE

        getResponse= getSearch(applicationContext,stringUrlFormation, object : GetVolleyData {
            override fun Success(response: String) {
                Log.i("SearchActiviyt",response)

                // A reply that is not a JSON array makes this constructor throw, and the list is
                // not built.
                val responseFromJsoanArray=JSONArray(response)

                var length = responseFromJsoanArray.length()
                if(length >0){

                    for (i in 0 until length) {

                        var innerObj = responseFromJsoanArray.getJSONObject(i)
                        thumbnail_url = ""
                        fave_property_bedrooms = ""
                        fave_property_bathrooms = ""
                        mPropertyType = ""

                        // getString and getJSONObject throw when a key is missing, so ID,
                        // post_content, post_title, meta_data, fave_property_country and terms are
                        // required in every item. thumbnail_url and the bedroom and bathroom
                        // counts are optional.
                        var ids = innerObj.getString("ID")

                        if(innerObj.has("thumbnail_url")){

                            thumbnail_url = innerObj.getString("thumbnail_url")

                        }

                        var post_content = innerObj.getString("post_content")
                        var post_title = innerObj.getString("post_title")

                        var meta_dataObj = innerObj.getJSONObject("meta_data")
                        if(meta_dataObj.has("fave_property_bedrooms")){

                            fave_property_bedrooms = meta_dataObj.getString("fave_property_bedrooms")
                        }
                        if(meta_dataObj.has("fave_property_bathrooms")){

                            fave_property_bathrooms = meta_dataObj.getString("fave_property_bathrooms")
                        }
                        var fave_property_country = meta_dataObj.getString("fave_property_country")


                        var terms = innerObj.getJSONObject("terms")

                        if(terms.has("property_type")) {

                            var property_type = terms.getJSONArray("property_type")

                            var lengthPropertyType=property_type.length()


                            // Each pass overwrites mPropertyType, so only the last entry of the
                            // array is kept. For example, ["House","Flat"] gives "Flat".
                            for (j in 0 until lengthPropertyType ) {


                                var property_typeObject = property_type.get(j)
                                mPropertyType= property_typeObject.toString()

                            }
                        }


                        var recentDataRetriver = RecentDataRetriver(ids, post_content, post_title,
                                fave_property_bedrooms.toString(), fave_property_bathrooms.toString(),
                                thumbnail_url.toString(), fave_property_country, mPropertyType.toString())


                        // The list is never cleared, so results from a second successful call
                        // would be appended after the first.
                        recentDataRetriverList.add(recentDataRetriver)

                    }

                }

                // The adapter is built even when the array is empty, so an empty result shows an
                // empty list and still stops the progress bar.
                val recentAdapter= SearchAdapter(this@SearchListActivity.applicationContext,recentDataRetriverList,object : ClickListner {
                    override fun clickedData(data: String) {

                        Log.i("DAtaClicked",data)

                        // The string passed back by the adapter's click callback is forwarded as
                        // the "PropertyIds" extra.
                        val seacrhIntent = Intent(applicationContext, PropertyDetailsActivity::class.java)
                        seacrhIntent.putExtra("PropertyIds",data)
                        this@SearchListActivity.startActivity(seacrhIntent)

                    }

                })


                val layoutManager= LinearLayoutManager(applicationContext)
                recycler_view_search?.layoutManager=layoutManager
                recycler_view_search?.adapter=recentAdapter

                (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                progressbar_circular!!.visibility=View.GONE



            }

            // On failure only the progress bar is hidden. No adapter is set, so the list stays
            // blank.
            override fun Error(error: VolleyError) {
                (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                progressbar_circular!!.visibility=View.GONE
            }

        })
    }

    private fun encode(value: Any) = URLEncoder.encode(value.toString(), "UTF-8")
}
