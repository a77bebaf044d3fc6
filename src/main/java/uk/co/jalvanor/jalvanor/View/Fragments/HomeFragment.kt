/*
 * Builds the home screen by inflating its layout, binding two property lists, an agent list, a
 * progress bar and an image, and starting three network requests through the NetworkConnections
 * default methods, with the URLs Config.SHAN_RECENT, Config.SHAN_Featured and Config.SHAN_ADMIN.
 * Each returned request is stored in a field so onDestroy can cancel it. The agent response is
 * parsed here into a horizontal list, while the two property responses go to separate closure
 * objects that get this fragment. Tapping search swaps in SearchFragments, and getIds turns local
 * SQLite wish-list rows into NewWishListData objects.
 */
package uk.co.jalvanor.jalvanor.View.Fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import fr.castorflex.android.circularprogressbar.CircularProgressBar
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

import org.json.JSONArray

import uk.co.jalvanor.jalvanor.Adapters.AgentAdapter
import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.SqliteDatabase
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections
import uk.co.jalvanor.jalvanor.model.AgentData
import uk.co.jalvanor.jalvanor.model.NewWishListData

class HomeFragment : Fragment(), NetworkConnections {

    var search: TextView? = null
    var imageview: ImageView? = null
    var recycler_view: RecyclerView? = null
    /**
     * Holds the featured request, and getStringReqTwo and getStringReqThree hold the recent and
     * agent requests; all three are kept only so onDestroy can cancel them.
     */
    var getStringOne: StringRequest? = null
    var getStringReqTwo: StringRequest? = null
    var shan_agent:RecyclerView? =null
    var getStringReqThree:StringRequest? =null
    /**
     * Scratch values that getAgentData overwrites for every agent in its loop before building that
     * agent's row.
     */
    var fave_agent_position:String? =null
    var post_content:String? =null
    var progressbar_circular: CircularProgressBar? = null
    var recycler_view_horizontal: RecyclerView? = null
    var fave_property_bedrooms: String? = null
    var fave_property_bathrooms: String? = null
    var favPropertyFeatured: String? = null
    var fav_property_bedFeatured: String? = null
    var fav_property_bathroFeatured: String? = null
    var arrayList: ArrayList<NewWishListData>? = null
    var thumbnail_url:String? =null
    var mPropertyType:String? = null
    var jsonArrayTwo:JSONArray? =null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The views must be bound before the three calls below, because those calls dereference
        // progressbar_circular, imageview and, later, shan_agent.
        val mView: View = inflater.inflate(R.layout.fragment_blank, container, false)
        recycler_view = mView.findViewById(R.id.recycler_view)
        recycler_view_horizontal = mView.findViewById(R.id.recycler_view_horizontal)
        progressbar_circular = mView.findViewById(R.id.progressbar_circular)
        imageview = mView.findViewById(R.id.imageview)
        shan_agent =mView.findViewById(R.id.shan_agent)

        mView.findViewById<TextView>(R.id.search).setOnClickListener(View.OnClickListener {
            goTOSearch()
        })
        // The three requests are started together and not chained, so their responses can arrive
        // in any order.
        callRecentShanPropertyShow()
        callHorizontalFeatured()
        getAgentData()
        return mView
    }

    fun callRecentShanPropertyShow() {

        (progressbar_circular!!.indeterminateDrawable as CircularProgressDrawable).start()
        progressbar_circular!!.visibility = View.VISIBLE
        imageview!!.visibility = View.VISIBLE
        // The closure gets this fragment, so it can reach the fragment's views when the response
        // arrives.
        getStringReqTwo = callShanProperty(context!!, Config.SHAN_RECENT, HomeFragmentCallRecentShanPropertyShowClosure(this))
    }

    fun callHorizontalFeatured() {

        (progressbar_circular!!.indeterminateDrawable as CircularProgressDrawable).start()
        progressbar_circular!!.visibility = View.VISIBLE
        imageview!!.visibility = View.VISIBLE

        getStringOne = callShanPropertyFeatured(
            context!!,
            Config.SHAN_Featured,
            HomeFragmentCallHorizontalFeaturedClosure(this)
        )
    }

    fun goTOSearch() {
        val transaction = fragmentManager!!.beginTransaction()
        // Replace removes this fragment from R.id.container, so its onDestroy may run and cancel
        // the three requests. No back-stack entry is added.
        transaction.replace(R.id.container, SearchFragments(), "6")
        transaction.commit()

    }

    override fun onDestroy() {
        super.onDestroy()
        // This relies on onCreateView having stored all three requests. Cancelling a Volley
        // request stops its callback from being delivered, so no response touches this fragment's
        // views after it is gone.
        getStringOne!!.cancel()
        getStringReqTwo!!.cancel()
        getStringReqThree!!.cancel()
    }

    fun getAgentData(){
        // The anonymous callback runs on the main thread once the response arrives, and it calls
        // context!!, so it expects the fragment still to be attached.
        getStringReqThree = getAgents(context!!,Config.SHAN_ADMIN,object :GetVolleyData{
            override fun Success(response: String) {

                Log.i("GETAGENTDATA",response)
                // The response must be a top-level JSON array; if it is an object or malformed,
                // JSONArray throws.
                val jsonArray = JSONArray(response)
                val jsonArraySize = jsonArray.length()
                val arrayList = ArrayList<AgentData>()
                // Produces one AgentData per array element, in order. For example, a response with
                // two objects produces two cards, the first object's card first, and an empty
                // array produces an empty adapter.
                for(i in 0 until  jsonArraySize){
                    val jsonObject = jsonArray.getJSONObject(i)
                    val post_title = jsonObject.getString("post_title")
                    // an agent without a position or description shows none, not the previous agent's
                    fave_agent_position = ""
                    post_content = ""
                    // meta_data and post_title are required; getJSONObject and getString throw
                    // JSONException if either is missing, which stops the whole list from being
                    // built.
                    val jsonObjectSec = jsonObject.getJSONObject("meta_data")
                    if(jsonObjectSec.has("fave_agent_position")) {
                        fave_agent_position = jsonObjectSec.getString("fave_agent_position")
                    }
                    // Unlike the position and description, the company is read without a has
                    // check, so it is required too.
                    val fave_agent_com = jsonObjectSec.getString("fave_agent_company")
                   if(jsonObjectSec.has("fave_agent_des")) {
                       post_content = jsonObjectSec.getString("fave_agent_des")
                   }
                    Log.i("HomeFragments","$fave_agent_position//$fave_agent_com")

                    // Both fields were reset to an empty string above, so toString yields that
                    // empty string and never the text null.
                    arrayList.add(AgentData(post_title,fave_agent_position.toString(),fave_agent_com,post_content.toString()))
                }
                val applicationContext = context!!.applicationContext
                val adapter = AgentAdapter(applicationContext,arrayList)
                val gridLayoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The safe calls skip the update silently when shan_agent is null.
                shan_agent?.layoutManager = gridLayoutManager
                shan_agent?.adapter = adapter

            }

            override fun Error(error: VolleyError) {
                // On failure the error is only logged, and the agent list stays empty.
                Log.i("GETAGENTDATA",error.toString())
            }

        })

    }


    /**
     * This override and the others below just delegate to the NetworkConnections default
     * implementations, adding no behaviour of their own.
     */
    override fun callLoginApi(
        mContext: Context,
        name: String,
        password: String,
        url: String,
        getVolleyData: GetVolleyData
    ) {
        super.callLoginApi(mContext, name, password, url, getVolleyData)
    }

    override fun callShanProperty(
        mContext: Context,
        url: String,
        getVolleyData: GetVolleyData
    ): StringRequest {
        return super.callShanProperty(mContext, url, getVolleyData)
    }

    override fun callShanPropertyFeatured(
        mContext: Context,
        url: String,
        getVolleyData: GetVolleyData
    ): StringRequest {
        return super.callShanPropertyFeatured(mContext, url, getVolleyData)
    }

    override fun getAgents(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {
        return super.getAgents(mContext, url, getVolleyData)
    }

    override fun getIdsBeforePayment(
        mContext: Context,
        ids: String,
        amount: String,
        url: String,
        getVolleyData: GetVolleyData
    ): StringRequest {
        return super.getIdsBeforePayment(mContext, ids, amount, url, getVolleyData)
    }

    override fun getProprtyDetails(
        mContext: Context,
        url: String,
        getVolleyData: GetVolleyData
    ) {
        super.getProprtyDetails(mContext, url, getVolleyData)
    }

    override fun getReceipt(
        mContext: Context,
        url: String,
        getVolleyData: GetVolleyData
    ): StringRequest {
        return super.getReceipt(mContext, url, getVolleyData)
    }

    override fun getSearch(
        mContext: Context,
        url: String,
        getVolleyData: GetVolleyData
    ): StringRequest? {
        return super.getSearch(mContext, url, getVolleyData)
    }

    override fun getTenantDetails(
        mContext: Context,
        url: String,
        getVolleyData: GetVolleyData
    ): StringRequest {
        return super.getTenantDetails(mContext, url, getVolleyData)
    }

    override fun sendMail(
        mContext: Context,
        name: String,
        url: String,
        getVolleyData: GetVolleyData
    ): StringRequest {
        return super.sendMail(mContext, name, url, getVolleyData)
    }

    override fun sendPasswordRest(
        mContext: Context,
        url: String,
        getVolleyData: GetVolleyData
    ): StringRequest? {
        return super.sendPasswordRest(mContext, url, getVolleyData)
    }

    /**
     * Builds one NewWishListData for each row that getALLDATA returns, in the same order; an empty
     * table gives an empty list.
     */
    fun getIds(): ArrayList<NewWishListData> {
        val list = ArrayList<NewWishListData>()
        val applicationContext = context!!.applicationContext
        // A fresh SqliteDatabase helper is created on each call, using the application context.
        val sqliteDatabase = SqliteDatabase(applicationContext)
        val sqliteDatabaseWishDataList = sqliteDatabase.getALLDATA()
        val sqliteDatabaseWishDataListSize = sqliteDatabaseWishDataList.size
        for (i in 0 until sqliteDatabaseWishDataListSize) {
            val postId = sqliteDatabaseWishDataList[i].ID
            val post_content = sqliteDatabaseWishDataList[i].post_content
            val post_title = sqliteDatabaseWishDataList[i].post_title
            val favPropertyBedrooms = sqliteDatabaseWishDataList[i].fave_property_bedrooms
            val favPropertyBathrooms = sqliteDatabaseWishDataList[i].fave_property_bathrooms
            val favPropertyCountry = sqliteDatabaseWishDataList[i].fave_property_country
            val favPropertyImage = sqliteDatabaseWishDataList[i].imageHouse
            val mPropertyType = sqliteDatabaseWishDataList[i].propertyType
            Log.i("getId", postId)
            Log.i("getContent", post_content)
            Log.i("getTitle", post_title)
            Log.i("getBedRoom", favPropertyBedrooms)
            Log.i("getBathRoom", favPropertyBathrooms)
            Log.i("getVarProperty", favPropertyCountry)
            Log.i("getImages", favPropertyImage)
            Log.i("GetOrgRooms", mPropertyType)
           list.add(
                NewWishListData(
                    favPropertyImage,
                    post_title,
                    favPropertyImage,
                    favPropertyCountry, favPropertyBedrooms,
                    post_content,
                    favPropertyBathrooms,
                    mPropertyType,
                    favPropertyCountry
                )
            )


        }
    return list
    }



}
