/*
 * Shows one invoice passed in through intent extras and lets the user start paying its outstanding
 * amount. onCreate binds the text views and wires the payment button to open PaymentInsertDialog.
 * It then fills the views from the extras. The amount_due and id fields link the two steps: the
 * extras write them, and the click listener reads them later, when tapped. Each date extra is cut
 * to its first ten characters before display.
 */
package uk.co.jalvanor.jalvanor.View.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.View.Dialog.PaymentInsertDialog
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections

class InvoiceActivity : AppCompatActivity(), NetworkConnections {
    var invoice_text: TextView? = null
    var receipr_no: TextView?=null
    var house_is_text: TextView?=null
    var tenant_name_text: TextView?=null
    var receipt_get_text: TextView?=null
    var het_from_date:TextView?=null
    var get_date_to:TextView?=null
    var amount_received:TextView?=null
    var amount_due_get:TextView?=null
    var send_mail:Button?=null
    var payment: Button? = null
    /**
     * Invoice id from the extras. It is shown as both the invoice and the receipt number and is
     * passed to the payment dialog under "Id".
     */
    var id:String?=null
    var amount_due:String?=null
    var back:ImageView?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invoice_layout)

        invoice_text = findViewById(R.id.invoice_text)
        receipr_no = findViewById(R.id.receipr_no)
        house_is_text = findViewById(R.id.house_is_text)
        tenant_name_text = findViewById(R.id.tenant_name_text)
        receipt_get_text = findViewById(R.id.receipt_get_text)
        het_from_date = findViewById(R.id.het_from_date)
        get_date_to = findViewById(R.id.get_date_to)
        amount_received= findViewById(R.id.amount_received)
        amount_due_get = findViewById(R.id.amount_due_get)
         send_mail = findViewById(R.id.send_mail)
        payment = findViewById(R.id.payment)

        // The listener reads amount_due and id only when tapped, so registering it before the
        // extras are read still sends the loaded values. With no extras, both are sent as null.
        payment!!.setOnClickListener{
            val fm = fragmentManager
            val bundle = Bundle()
            bundle.putString("Amount",amount_due)
            bundle.putString("Id",id)
            val cdd = PaymentInsertDialog()
            cdd.setArguments(bundle);
            cdd.show(fm, "Show")
        }

        back = findViewById(R.id.back)
        val extras = intent.extras

        // Without extras, no view is filled in, the payment button keeps its layout visibility,
        // and the back button gets no listener.
        if (extras != null) {
            val houseIds = extras.getString("houseIds")
            val name = extras.getString("name")
            val receipt_date = extras.getString("receipt_date")
            val from_date = extras.getString("from_date")
            val date_to = extras.getString("date_to")
            val amount_received = extras.getString("amount_received")
            amount_due = extras.getString("amount_due")
            id = extras.getString("id")
            Log.i("ids",id)
            // Nothing left to pay: hide the payment button
            if( amount_due == "0.0"){
                // Only the exact text "0.0" hides the button; any other text, including null,
                // leaves it visible.
                payment!!.visibility = View.GONE
            }else{
                payment!!.visibility = View.VISIBLE
            }
            // substring(0,10) keeps the first ten characters of each date string; a value shorter
            // than ten characters throws here.
            val sub_string_receipt = receipt_date.substring(0,10)
            val sub_string_from_date = from_date.substring(0,10)
            val sub_string_date_to = date_to.substring(0,10)
            Log.i("AfterSubstring",sub_string_receipt)

            invoice_text!!.setText("Invoice :"+id)
            receipr_no!!.setText("Receipt number :"+id)
            house_is_text!!.setText(houseIds)
            tenant_name_text!!.setText(name)
            receipt_get_text!!.setText(sub_string_receipt)
            het_from_date!!.setText(sub_string_from_date)
            get_date_to!!.setText(sub_string_date_to)
            // this. is required because the local amount_received string shadows the TextView
            // field of the same name.
            this.amount_received!!.setText(amount_received)
            amount_due_get!!.setText(amount_due)
            back!!.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {

                    // onBackPressed handles the normal back navigation, and finish then also ends
                    // this activity.
                    onBackPressed()
                    finish()
                }
            })
        }

    }
}
