/*
 * Collects property search criteria from text fields and a price range slider, then opens
 * SearchListActivity with them as intent extras, or swaps in the wish list fragment. onViewCreated
 * binds the views, shows the wish list icon only for a logged-in user, and wires the listeners.
 * The slider listener stores the latest bounds in priceLower and priceUpper, and getData reads
 * them later when the search button is pressed. Values the user leaves unset go out as "0". The
 * NetworkConnections overrides pass everything to the interface's own implementations.
 */
package uk.co.jalvanor.jalvanor.View.Fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.android.volley.toolbox.StringRequest
import org.florescu.android.rangeseekbar.RangeSeekBar
import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil
import uk.co.jalvanor.jalvanor.View.activity.SearchListActivity
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 *
 */
class SearchFragments : Fragment(), NetworkConnections {
    /**
     * Each NetworkConnections override here forwards its arguments unchanged to the interface's
     * default implementation and returns that result, so its behaviour is defined by the
     * interface.
     */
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
     * The input fields stay null until onViewCreated binds them. getData dereferences
     * min_area_sqft and max_area_sqft with !!, so it must run only after the view exists.
     */
    var enter_address: EditText? =null
    var select_area:EditText?=null
    var select_property:EditText?=null
    var no_beds:EditText?=null
    var no_baths:EditText?=null
    var min_area_sqft:EditText?=null
    var max_area_sqft:EditText?=null
    var getResponse:StringRequest?= null
    var rangeSeekBarTextColorWithCode: RangeSeekBar<Int>?=null
    /**
     * Both bounds start at "0" and change only when the slider reports a change, so a search made
     * without touching the slider sends "0" for each.
     */
    var priceUpper="0"
    var priceLower="0"
    /**
     * These hold the trimmed text from the most recent getData call, with blank input replaced by
     * "0".
     */
    var getAddressOrg="0"
    var getAreaOrg="0"
    var getPropertyOrg="0"
    var getBedsOrg="0"
    var getBathsOrg="0"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enter_address=view.findViewById<EditText>(R.id.enter_address)
        select_area=view.findViewById<EditText>(R.id.select_area)
        select_property=view.findViewById<EditText>(R.id.select_property)
        no_beds=view.findViewById<EditText>(R.id.no_beds)
        no_baths=view.findViewById<EditText>(R.id.no_baths)
        min_area_sqft=view.findViewById<EditText>(R.id.min_area_sqft)
        max_area_sqft=view.findViewById<EditText>(R.id.max_area_sqft)
        val btn_search=view.findViewById<Button>(R.id.btn_search)
        val imageView2=view.findViewById<ImageView>(R.id.imageView2)
        rangeSeekBarTextColorWithCode=view.findViewById<RangeSeekBar<Int>>(R.id.customSeekBar)
        // The stored login status must equal the string "true". Any other stored value, or the ""
        // default, hides the wish list icon. activity!! throws if the fragment is not attached.
        if( PreferenceUtil.loadStringValue(activity!!.applicationContext, PreferenceUtil.LOGIN_STATUS,"")=="true")
        {
            imageView2.visibility=View.VISIBLE
        }
        else
        {
            imageView2.visibility=View.GONE
        }
        rangeSeekBarTextColorWithCode?.setOnRangeSeekBarChangeListener(object : RangeSeekBar.OnRangeSeekBarChangeListener<Int> {
            override fun onRangeSeekBarValuesChanged(bar: RangeSeekBar<*>, minValue: Int, maxValue: Int) {
                // For example, dragging the thumbs to 100 and 500 stores "500" in priceUpper and
                // "100" in priceLower, and the toast reads "100 + 500".
                priceUpper=maxValue.toString()
                priceLower=minValue.toString()
                Toast.makeText(activity,""+minValue+" + "+maxValue,Toast.LENGTH_LONG).show()
            }
        })
        btn_search.setOnClickListener(object :View.OnClickListener
        {
            override fun onClick(v: View?) {
                getData()
            }

        })
        imageView2.setOnClickListener(object :View.OnClickListener
        {
            override fun onClick(v: View?) {

                OpenWishList()
            }

        })
    }
fun getData()
{
    getAddressOrg = enter_address?.text.toString().trim()
     getAreaOrg = select_area?.text.toString().trim()
    getPropertyOrg = select_property?.text.toString().trim()
    getBedsOrg = no_beds?.text.toString().trim()
     getBathsOrg = no_baths?.text.toString().trim()
    val getAreaMinOrg = min_area_sqft!!.text.toString()
    val getAreaMaxOrg = max_area_sqft!!.text.toString()
    // Blank address, area, beds and baths become "0", so an empty beds field is sent as "0".
    // getPropertyOrg keeps its trimmed text even when it is empty.
    if (getAddressOrg.length==0)
    {
        getAddressOrg="0"
    }
    if (getAreaOrg.length==0)
    {
        getAreaOrg="0"
    }
    if (getBedsOrg.length==0)
    {
        getBedsOrg="0"
    }
    if (getBathsOrg.length==0)
    {
        getBathsOrg="0"
    }
// The extras carry beds, baths, address and both price bounds, each under a key equal to the
// field's name. The area, property type and square-footage values stay in this fragment.
val intent=Intent(context,SearchListActivity::class.java)
    intent.putExtra("getBedsOrg",getBedsOrg)
    intent.putExtra("getBathsOrg",getBathsOrg)
    intent.putExtra("getAddressOrg",getAddressOrg)
    intent.putExtra("priceUpper",priceUpper)
    intent.putExtra("priceLower",priceLower)
    startActivity(intent)
}
    /**
     * The new WishListFragment replaces whatever occupies R.id.container and is tagged "5". No
     * back-stack entry is added, so pressing back does not undo the replacement. fragmentManager!!
     * throws if the fragment is detached.
     */
    fun OpenWishList()
    {

        val manager = fragmentManager
        val transaction = manager!!.beginTransaction()
        transaction.replace(R.id.container, WishListFragment(), "5")
        transaction.commit()
    }

}
