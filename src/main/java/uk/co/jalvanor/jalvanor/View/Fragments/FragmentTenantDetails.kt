/*
 * Shows the logged-in tenant's account record. onCreateView binds the layout's text views and
 * progress bar into nullable fields, sets up a sign-out confirmation and then starts the fetch.
 * getDataFromApi builds the URL from the tenant id stored in preferences and passes it to
 * getTenantDetails from NetworkConnections. It keeps the returned request so that onDestroy can
 * cancel it. Success parses the JSON reply into the bound views, and both callbacks stop and hide
 * the progress bar.
 */
package uk.co.jalvanor.jalvanor.View.Fragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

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
import uk.co.jalvanor.jalvanor.View.activity.SplashScreen

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A [Fragment] that loads and shows the logged-in tenant's account details.
 */
class FragmentTenantDetails : Fragment(), View.OnClickListener, NetworkConnections {

    /**
     * Every field must be bound before getDataFromApi runs at the end, because that call
     * dereferences progressbar_circular with !!. Each time the view is created, a new fetch
     * starts.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

       val rootView= inflater.inflate(R.layout.tenaant_details_layout, container, false)


     tenant_ids=  rootView.findViewById(R.id.tenant_ids)
     tenant_name_get=rootView.findViewById(R.id.tenant_name_get)
     tenant_telephone_mobile=rootView.findViewById(R.id.tenant_telephone_mobile)
     tenant_telephone_get= rootView.findViewById(R.id.tenant_telephone_get)

     tenant_occupied_text=rootView.findViewById(R.id.tenant_occupied_text)
     tenant_deposit_text=rootView.findViewById(R.id.tenant_deposit_text)
     tenant_nationality_text=rootView.findViewById(R.id.tenant_nationality_text)


     tenant_room_text=rootView.findViewById(R.id.tenant_room_text)
     tenant_room_get=rootView.findViewById(R.id.tenant_room_get)
     tenant_room_rent_get= rootView.findViewById(R.id.tenant_room_rent_get)
     tenant_room_start_get=rootView.findViewById(R.id.tenant_room_start_get)

     // tenant_end_date and tenant_room_end_get below are looked up with the same id, so both refer
     // to one view. Success writes the end date through tenant_room_end_get.
     tenant_end_date=rootView.findViewById(R.id.tenant_room_end_get)
     tenant_room_rent_mode=rootView.findViewById(R.id.tenant_room_rent_mode)

     tenant_room_show_get= rootView.findViewById(R.id.tenant_room_show_get)
     tenant_room_show_email=rootView.findViewById(R.id.tenant_room_show_email)


     val btnContinue=rootView.findViewById<Button>(R.id.button_continue)

     tenant_room_end_get=rootView.findViewById(R.id.tenant_room_end_get)
     tenant_room_rent_mode=rootView.findViewById(R.id.tenant_room_rent_mode)

     progressbar_circular=rootView.findViewById(R.id.progressbar_circular)

     val signOut=rootView.findViewById<ImageView>(R.id.sign_out)

        signOut.setOnClickListener {
            val alertBuilder = AlertDialog.Builder(activity)


            // With setCancelable(false), the dialog closes only through its two buttons. Yes
            // overwrites the stored login status, finishes the host activity and launches
            // SplashScreen. No just cancels the dialog.
            alertBuilder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes") { dialog, id ->

                    PreferenceUtil.saveStringValue(
                        activity!!.applicationContext, PreferenceUtil.LOGIN_STATUS,
                        ""
                    )
                    // activity!! assumes the fragment is still attached when Yes is pressed.
                    activity!!.finish()

                    val intent = Intent(activity, SplashScreen::class.java)
                    startActivity(intent)

                }
                .setNegativeButton("No") { dialog, id ->
                    // Dismiss the dialog
                    dialog.cancel()
                }
            val alert = alertBuilder.create()
            alert.show()



        }

        btnContinue.setOnClickListener(this)
        getDataFromApi()
        return rootView
    }

    override fun onClick(v: View?) {

        when(v?.id){


        }
    }

    /**
     * These view references are filled in onCreateView and stay null until then. The ?. writes in
     * Success skip any that are null.
     */
    private var tenant_ids: TextView? =null

    private var tenant_name_get:TextView? =null
    private var tenant_telephone_mobile:TextView? =null
    private var tenant_telephone_get:TextView? =null

    private var tenant_occupied_text:TextView? =null
    private var tenant_deposit_text:TextView? =null
    private var tenant_nationality_text:TextView? =null


    private var tenant_room_text:TextView? =null
    private var tenant_room_get:TextView? =null
    private var tenant_room_rent_get:TextView? =null
    private var tenant_room_start_get:TextView? =null
    private var tenant_end_date:TextView? =null
    private var tenant_room_rent_mode:TextView? =null

    private var tenant_room_show_get:TextView? =null
    private var tenant_room_show_email:TextView? =null
    private var tenant_room_end_get:TextView? =null

    private var progressbar_circular:CircularProgressBar? =null
    /**
     * Holds the in-flight tenant request so that onDestroy can cancel it.
     */
    private var getRequest: StringRequest? =null

    /**
     * Requires an attached fragment, because context is dereferenced with !!, and a bound
     * progressbar_circular. It shows the spinner and issues the request. Results arrive only
     * through the GetVolleyData callbacks.
     */
    fun getDataFromApi() {

        (progressbar_circular!!.indeterminateDrawable as CircularProgressDrawable).start()
        progressbar_circular!!.visibility =View.VISIBLE

        val tenantId=PreferenceUtil.loadStringValue(context?.applicationContext!!,PreferenceUtil.GET_IDS,"")
        // The stored tenant id is appended directly to the base endpoint. If no id has been saved,
        // the default given to loadStringValue is appended instead.
        val url= Config.TENANT_ACCOUNT+tenantId
        val appContext: Context? =context?.applicationContext
        getRequest = getTenantDetails(appContext!!,url,object:
            GetVolleyData {
            override fun Success(response: String) {


                Log.i("GETDATA", response)
                // Every key read below must be present. getString throws JSONException for a
                // missing key, and it does so before any view is updated.
                val jsonObject= JSONObject(response)

                val id= jsonObject.getString("id")
                val persons_Living= jsonObject.getString("persons_Living")
                val telephone= jsonObject.getString("telephone")
                val mobile= jsonObject.getString("mobile")
                val mobileStatus= jsonObject.getString("mobile_Status")
                val advance= jsonObject.getString("advance")
                val nationality= jsonObject.getString("nationality")
                val roomNumber= jsonObject.getString("room_Number")
                val rent= jsonObject.getString("rent")
                val startDate= jsonObject.getString("start_Date")
                val roomRent= jsonObject.getString("room_Rent")
                val endDate= jsonObject.getString("end_Date")
                val emails= jsonObject.getString("email")


                // Each parsed value goes to one view. For example, room_Number goes to
                // tenant_room_text, rent goes to tenant_room_get, and room_Rent goes to
                // tenant_room_rent_get.
                tenant_ids?.text=id
                tenant_name_get?.text=persons_Living
                tenant_telephone_get?.text=telephone
                tenant_telephone_mobile?.text=mobile
                tenant_nationality_text?.text=nationality
                tenant_room_text?.text=roomNumber
                tenant_room_get?.text=rent
                tenant_room_rent_get?.text=roomRent
                tenant_room_start_get?.text=startDate
                tenant_room_end_get?.text=endDate
                tenant_room_show_email?.text=emails



                (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                // The spinner is hidden only after all the text fields have been written.
                progressbar_circular!!.visibility =View.GONE





            }

            // Error stops and hides the spinner in the same way as Success. It then shows the
            // string form of the Volley error in a short toast.
            override fun Error(error: VolleyError) {

                (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                progressbar_circular!!.visibility =View.GONE
                Toast.makeText(context,error.toString(),Toast.LENGTH_SHORT).show()

            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the stored request keeps Volley from delivering a late response to the
        // callbacks, which write into this fragment's views. When no request was stored, the safe
        // call does nothing.
        getRequest?.cancel()
    }
}
