/*
 * Shows a dialog where the user types a payment amount. It then asks the server for a transaction
 * ID for that amount and for the user ID passed in the arguments, and opens PaymentActivity with
 * both. The OK button runs getData, which checks the field and calls getUserIdsAfterPayment. The
 * success callback dismisses the dialog and starts the activity. The request is kept in getRequest
 * so that onDestroy can cancel it.
 */
package uk.co.jalvanor.jalvanor.View.Dialog

import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import org.json.JSONObject

import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.View.activity.PaymentActivity
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections

class PaymentInsertDialog:DialogFragment(), NetworkConnections {

    var payment_webview:WebView?=null
    var amount:EditText?=null
    /**
     * Filled from the "Id" argument in onCreateView; it stays null when no arguments were set.
     */
    var getIds:String?=null
    var getAmount:String?=null
    var getRequest: StringRequest?=null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.dialog_payment, container, false)
        amount = view.findViewById(R.id.amount)
        val text_ok = view.findViewById<TextView>(R.id.ok)
        val text_cancel = view.findViewById<TextView>(R.id.cancel)
        payment_webview = view.findViewById(R.id.payment_webview)

        val bundle = arguments
        if (bundle != null) {
            getIds = bundle.getString("Id")
            getAmount = bundle.getString("Amount")
            Log.i("DialogData", "getIds" + getIds + "  //  " + getAmount)
        }

        text_ok.setOnClickListener {
            getData()
        }
        text_cancel.setOnClickListener {
            this.dismiss()
        }


        return view
    }

    fun getData(){
        // The text is trimmed, so input made only of spaces counts as empty and shows the field
        // error instead of sending a request.
        val getAmount = amount!!.text.toString().trim()
        Log.i("Amount",getAmount)
        if (getAmount.isEmpty()){
            amount!!.setError("Please Enter the Amount")
        }else{
            // The typed amount is what gets sent and later passed on, not the "Amount" argument.
            getUserIdsAfterPayment(getIds.toString(),getAmount)
        }
    }

    fun getUserIdsAfterPayment(userId:String,payment:String){
        getRequest = getIdsBeforePayment(activity,userId,payment,Config.GET_PAYMENT_ID,object : GetVolleyData {
            override fun Success(response: String) {
                Log.i("Response",response)
                val getDetails = JSONObject(response)
                // getString throws if the response has no TransactionID key, and then the dialog
                // is not dismissed.
                val getTransaction = getDetails.getString("TransactionID")
                dialog.dismiss()
                val intent = Intent(activity.applicationContext,PaymentActivity::class.java)
                intent.putExtra("orderId",getTransaction)
                intent.putExtra("amount",payment)
                startActivity(intent)
            }

            override fun Error(error: VolleyError) {
                Toast.makeText(activity,error.toString(),Toast.LENGTH_SHORT).show();
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is null when OK was never pressed, since the request is only created in
        // getUserIdsAfterPayment.
        if (getRequest!= null){
            getRequest!!.cancel()
        }
    }


}
