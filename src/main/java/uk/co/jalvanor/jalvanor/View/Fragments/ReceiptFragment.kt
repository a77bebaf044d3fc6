/*
 * Fetches the current tenant's receipts from a network endpoint and shows them as a scrolling
 * list. onCreateView inflates the layout, finds the progress bar and immediately calls callApi.
 * callApi shows the spinner and issues the request through getReceipt. The callback then fills the
 * shared arrayList, binds it to the RecyclerView found in onViewCreated, and hides the spinner on
 * both success and error. The pending request is kept in getResponse so onDestroy can cancel it.
 */
package uk.co.jalvanor.jalvanor.View.Fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import fr.castorflex.android.circularprogressbar.CircularProgressBar
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable
import org.json.JSONArray
import uk.co.jalvanor.jalvanor.Adapters.ReceiptAdapter
import uk.co.jalvanor.jalvanor.CallBacks.ClickListner
import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections
import uk.co.jalvanor.jalvanor.model.ReceiptDataBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class ReceiptFragment : Fragment(), NetworkConnections {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_receipt, container, false)
        // The progress bar must be found before callApi runs on the next line, because callApi
        // starts and shows it straight away.
        progressbar_circular = view.findViewById(R.id.progressbar_circular)
        callApi()
        return view
    }

    var recycler_view: RecyclerView? = null
    /**
     * Rebuilt on every successful response and passed to each new ReceiptAdapter, so the adapter
     * reads this same list.
     */
    var arrayList: ArrayList<ReceiptDataBinding> = ArrayList()
    /**
     * Keeps the request returned by getReceipt so onDestroy can cancel it.
     */
    var getResponse: StringRequest? = null
    var progressbar_circular: CircularProgressBar? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recycler_view = view.findViewById(R.id.recycler_view)
    }

    /**
     * Loads the tenant's receipts and shows them in the list.
     */

    fun callApi() {
        // The stored tenant id is appended to the receipt endpoint to build the request URL.
        val tenantId: String =
                PreferenceUtil.loadStringValue(context!!.applicationContext, PreferenceUtil.GET_IDS, "")
        val fullURl = Config.TENANT_RECEIPT + tenantId
        (progressbar_circular!!.indeterminateDrawable as CircularProgressDrawable).start()
        progressbar_circular!!.visibility = View.VISIBLE
        // getReceipt is inherited from NetworkConnections. Its result goes through the callback
        // object, which receives either the response body text in Success or a VolleyError in
        // Error.
        getResponse = getReceipt(context!!.applicationContext, fullURl, object : GetVolleyData {
            override fun Success(response: String) {
                val jsonArray = JSONArray(response)
                Log.i("Receipt", jsonArray.toString())
                // Clearing first means a repeated call replaces the old receipts instead of adding
                // duplicates.
                arrayList.clear()
                // Each array element becomes one item. org.json getString throws if a key is
                // missing, and that exception leaves Success before the list is bound.
                for (x in 0 until jsonArray.length()) {
                    val jsonResponse = jsonArray.getJSONObject(x)
                    val id = jsonResponse.getString("id")
                    val houseNumber = jsonResponse.getString("house_Number")
                    val houseUniqueId = jsonResponse.getString("house_UniqueId")
                    val receipt_Number = jsonResponse.getString("reciept_Number")
                    val recieved_FromID = jsonResponse.getString("recieved_FromID")
                    val reciept_Date = jsonResponse.getString("reciept_Date")
                    val house_Rent = jsonResponse.getString("house_Rent")
                    val date_From = jsonResponse.getString("date_From")
                    val date_To = jsonResponse.getString("date_To")
                    val amount_Recieved = jsonResponse.getString("amount_Recieved")
                    val amount_Due = jsonResponse.getString("amount_Due")

                    // The fifth argument is the element's index as text, so a two-element array
                    // gives "0" and "1". Note that receipt_Number is passed after recieved_FromID,
                    // not in the order the fields were read.
                    arrayList.add(
                            ReceiptDataBinding(
                                    houseNumber,
                                    houseUniqueId,
                                    recieved_FromID,
                                    receipt_Number,
                                    x.toString(),
                                    reciept_Date,
                                    house_Rent,
                                    date_From,
                                    date_To,
                                    amount_Recieved,
                                    amount_Due,
                                    id
                            )
                    )
                }
                val adapter = ReceiptAdapter(context!!.applicationContext, arrayList, object : ClickListner {
                    override fun clickedData(data: String) {

                    }
                })
                val mLayoutManager = LinearLayoutManager(context)
                // Safe calls mean nothing is bound if recycler_view is still null when the
                // response arrives.
                recycler_view?.layoutManager = mLayoutManager
                recycler_view?.adapter = adapter
                (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                progressbar_circular!!.visibility = View.GONE
            }

            // On failure, any previously bound list is left unchanged and only the spinner is
            // stopped and hidden.
            override fun Error(error: VolleyError) {
                Log.i("Receipt", error.toString())
                (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                progressbar_circular!!.visibility = View.GONE
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Volley does not deliver a response for a cancelled request, so the callbacks do not run
        // after the fragment is destroyed.
        getResponse!!.cancel()

    }
}
