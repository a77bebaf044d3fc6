/*
 * Shows a tenant's account details by fetching one JSON record over the network and filling the
 * name, email, nationality and mobile text views. onCreateView binds the views and click
 * listeners, onViewCreated starts the fetch, and the callback fills the fields and hides the
 * spinner on either success or error. The fetch uses the view fields with !!, so they must be
 * bound before it runs. The request is kept in a field so onDestroy can cancel it.
 */
package uk.co.jalvanor.jalvanor.View.Fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import fr.castorflex.android.circularprogressbar.CircularProgressBar
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

import org.json.JSONObject

import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections

class AccountFragment : Fragment(), NetworkConnections,View.OnClickListener {
    var email_text:TextView?=null
    var date_of_birth_text :TextView?=null
    var phone_number_text:TextView?=null
    var name_text:TextView?=null
    var progressbar_circular:CircularProgressBar?=null
    /**
     * Holds the request returned by getTenantDetails so onDestroy can cancel it; it stays null
     * until getDataFromApi runs.
     */
    var getRequest: StringRequest?=null
    /**
     * Only logs which of the two links was tapped; a click on any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.reported_click -> {
                Log.i("ClickedReported", "reportedClick")
            }
            R.id.proceed_click -> {
                Log.i("ClickedReported", "proceed_click")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view=inflater.inflate(R.layout.account_layout, container, false)
        email_text=view.findViewById(R.id.email_text)
        date_of_birth_text=view.findViewById(R.id.date_of_birth_text)
        phone_number_text=view.findViewById(R.id.phone_number_text)
        name_text=view.findViewById(R.id.name_text)
        val reported_click=view.findViewById<TextView>(R.id.reported_click)
        val proceed_click=view.findViewById<TextView>(R.id.proceed_click)
        progressbar_circular=view.findViewById<CircularProgressBar>(R.id.progressbar_circular)
        reported_click.setOnClickListener(this)
        proceed_click.setOnClickListener(this)
        // Logs the stored login status, or the "" default when none is saved; context is forced
        // non-null, so the fragment must be attached.
        Log.i("AccountFragments",PreferenceUtil.loadStringValue(context?.applicationContext!!, PreferenceUtil.LOGIN_STATUS,""))
        return view
    }

    /**
     * Starts the fetch here because the view fields and spinner are bound in onCreateView, which
     * has already returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getDataFromApi()
    }
    fun getDataFromApi()
    {
        (progressbar_circular!!.getIndeterminateDrawable() as CircularProgressDrawable).start()
        progressbar_circular!!.setVisibility(View.VISIBLE)
        // The stored id is appended directly to the account URL, and the "" default is used when
        // no id is saved.
        val id:String=PreferenceUtil.loadStringValue(context?.applicationContext!!, PreferenceUtil.GET_IDS,"")
        val url=Config.TENANT_ACCOUNT+id
        getRequest   =getTenantDetails(context?.applicationContext!!,url,object : GetVolleyData {
            override fun Success(response: String) {
                Log.i("GETDATA",response)
               // Each getString throws JSONException if its key is missing, so every listed key
               // must be present in the response, even the ones not shown here.
               val json_res= JSONObject(response)
               var id= json_res.getString("id")
                var persons_Living= json_res.getString("persons_Living")
                var telephone= json_res.getString("telephone")
                var  mobile=json_res.getString("mobile")
                var mobile_Status=json_res.getString("mobile_Status")
                var advance=json_res.getString("advance")
                var Nationality=json_res.getString("nationality")
                var room_Number=json_res.getString("room_Number")
                var rent=json_res.getString("rent")
                var start_Date=json_res.getString("start_Date")
                var room_Rent=json_res.getString("room_Rent")
                var email=json_res.getString("email")
                // The name is shown only when id is not "0"; otherwise the layout's own text
                // stays.
                if (id!="0") {
                    name_text!!.setText(persons_Living)
                }
                // getString returns a JSON null as the string "null", so that text is compared to
                // decide when to show the placeholder.
                if (email=="null") {
                    email_text!!.setText("Not Available")
                }
                else
                {
                    email_text!!.setText(email)
                }
                // The nationality value goes into the view bound as date_of_birth_text.
                if (Nationality=="null") {
                    date_of_birth_text!!.setText("Not Available")
                }
                else
                {
                    date_of_birth_text!!.setText(Nationality)
                }
                if (mobile=="null") {
                    phone_number_text!!.setText("Not Available")
                }
                else
                {
                    phone_number_text!!.setText(mobile)
                }
                (progressbar_circular?.getIndeterminateDrawable() as CircularProgressDrawable).progressiveStop()
                progressbar_circular!!.setVisibility(View.GONE)


            }

            // On failure the spinner is only stopped and hidden, and the text views keep their
            // layout values.
            override fun Error(error: VolleyError) {
                (progressbar_circular?.getIndeterminateDrawable() as CircularProgressDrawable).progressiveStop()
                progressbar_circular!!.setVisibility(View.GONE)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the request so its callback does not write to views after the fragment is
        // destroyed.
        getRequest!!.cancel()
    }


}
