/*
 * Shows a property's photos in a two-column staggered grid and opens a full-screen viewer when one
 * is tapped. onCreate binds the views and reads the "Ids" extra, then getGallery sends the request
 * through getProprtyDetails with a GetVolleyData callback. Success parses the "images" array into
 * GalleryData items, builds a GalleryAdapter and attaches it with the grid layout. A circular
 * spinner is started before the request and stopped once the grid has an adapter. The views are
 * held in nullable fields read with !!, so onCreate must bind them before getGallery runs.
 */
package uk.co.jalvanor.jalvanor.View.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import fr.castorflex.android.circularprogressbar.CircularProgressBar
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

import org.json.JSONObject

import uk.co.jalvanor.jalvanor.Adapters.GalleryAdapter
import uk.co.jalvanor.jalvanor.CallBacks.ClickListner
import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections
import uk.co.jalvanor.jalvanor.gallery.FullScreenGalleryActivity
import uk.co.jalvanor.jalvanor.model.GalleryData

/**
 * Implements NetworkConnections to get its request helpers, and each override below passes its
 * arguments unchanged to the interface's own implementation.
 */
class GalleryActivity : AppCompatActivity(), NetworkConnections {
    /**
     * These views are bound in onCreate and later read with !!, so they must not be touched before
     * setContentView and findViewById have run.
     */
    var recycler_view: RecyclerView? = null
    var progressbar_circular: CircularProgressBar? = null
    var back:ImageView? = null
    override fun callLoginApi(mContext: Context, name: String, password: String, url: String, getVolleyData: GetVolleyData) {
        super.callLoginApi(mContext, name, password, url, getVolleyData)
    }

    override fun callShanProperty(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {
        return super.callShanProperty(mContext, url, getVolleyData)
    }

    override fun callShanPropertyFeatured(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {
        return super.callShanPropertyFeatured(mContext, url, getVolleyData)
    }

    override fun getAgents(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {
        return super.getAgents(mContext, url, getVolleyData)
    }

    override fun getIdsBeforePayment(mContext: Context, ids: String, amount: String, url: String, getVolleyData: GetVolleyData): StringRequest {
        return super.getIdsBeforePayment(mContext, ids, amount, url, getVolleyData)
    }

    override fun getProprtyDetails(mContext: Context, url: String, getVolleyData: GetVolleyData) {
        super.getProprtyDetails(mContext, url, getVolleyData)
    }

    override fun getReceipt(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {
        return super.getReceipt(mContext, url, getVolleyData)
    }

    override fun getSearch(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest? {
        return super.getSearch(mContext, url, getVolleyData)
    }

    override fun getTenantDetails(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {
        return super.getTenantDetails(mContext, url, getVolleyData)
    }

    override fun sendMail(mContext: Context, name: String, url: String, getVolleyData: GetVolleyData): StringRequest {
        return super.sendMail(mContext, name, url, getVolleyData)
    }

    override fun sendPasswordRest(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest? {
        return super.sendPasswordRest(mContext, url, getVolleyData)
    }

    /**
     * Titles are paired with images by position, so image i gets TITLES[i]. The array holds 20
     * entries; any image past them gets an empty title.
     */
    val TITLES = arrayOf("Hood", "Full Sleeve Shirt", "Shirt", "Jean Jacket", "Jacket",
            "bdfbsbkgkgjkgkjgsjbgs", "ashuaifhuihuibjbjbasfh", "asjfka", "sfdasf", "asfafa",
            "fafasf", "asdasda", "asdasda", "Full Sleeve Shirt", "Full Sleeve Shirt", "Jean Jacket",
            "Jean Jacket", "Jacket", "Full Sleeve Shirt", "Hood")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        recycler_view=findViewById(R.id.recycler_view)
        progressbar_circular=findViewById(R.id.progressbar_circular)
        back=findViewById(R.id.back)
        // The on-screen back arrow calls onBackPressed, so it behaves the same as the system back
        // key.
        back!!.setOnClickListener{
            onBackPressed()
        }
        // The "Ids" extra is appended to the gallery URL in getGallery.
        val ids = intent.extras.getString("Ids")
        getGallery(ids)
    }
    fun getGallery(idss:String){
        (progressbar_circular!!.indeterminateDrawable as CircularProgressDrawable).start()
        // The spinner is shown and animated before the request goes out, and it is hidden again
        // only at the end of Success.
        progressbar_circular!!.visibility=View.VISIBLE
        // The ids are joined with no separator; for ids "42" the URL is SHAN_PROPERTY_GALLERY
        // immediately followed by "42".
        val url=Config.SHAN_PROPERTY_GALLERY+idss
        getProprtyDetails(this,url,object :GetVolleyData{
            // The response must be a JSON object with an "images" array. org.json throws
            // JSONException if the body is not valid JSON or has no such key.
            override fun Success(response: String) {
                Log.i("Sucess",response.toString())
                val arrayListGalleryData=ArrayList<GalleryData>()
                val jsonObject=JSONObject(response)
                val getJsonArray=jsonObject.getJSONArray("images")
                // For three images this builds (url0, "Hood"), (url1, "Full Sleeve Shirt") and
                // (url2, "Shirt"), using each element's toString as its URL.
                for (i in 0 until getJsonArray.length()){
                    val images=getJsonArray.get(i)
                    Log.i("IMAGESTHUMBNAIL",images.toString())
                    arrayListGalleryData.add(GalleryData(images.toString(),TITLES.getOrElse(i) { "" }))
                }
                val adapter = GalleryAdapter(applicationContext, arrayListGalleryData, object : ClickListner {
                    // Receives the tapped image URL and rebuilds the URL list in grid order.
                    // indexOf gives the first match, so a repeated URL opens at its earliest
                    // position.
                    override fun clickedData(data: String) {
                        Log.i("getGalleryData",data)
                        val listFrom : ArrayList<String> = ArrayList()
                        arrayListGalleryData.forEach{
                            listFrom.add(it.imageUrl)
                        }
                        val startIndexOfList = listFrom.indexOf(data)
                        // Uses this@GalleryActivity as the context, because a bare this here would
                        // be the ClickListner object.
                        FullScreenGalleryActivity.startActivity(listFrom, startIndexOfList, this@GalleryActivity)
                    }
                })
// Set numbers of Column
                val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

// Move items between spans to fill gaps in the grid
                manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS

// set LayoutManager on Recycler View
                recycler_view!!.layoutManager = manager

                // Tells the RecyclerView that adapter changes will not change its own size, so it
                // can skip a full relayout.
                recycler_view!!.setHasFixedSize(true)
                recycler_view!!.isDrawingCacheEnabled = true
                recycler_view!!.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
// Set Adapter on RecyclerView
                recycler_view!!.adapter = adapter
                (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                // progressiveStop lets the spinner animation wind down, and GONE then removes it
                // from the layout.
                progressbar_circular!!.visibility=View.GONE
            }

            // A failed request is logged and stops the spinner; there is no retry.
            override fun Error(error: VolleyError) {
                Log.i("Error",error.toString())
                (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                progressbar_circular!!.visibility=View.GONE
            }

        })
    }
}
