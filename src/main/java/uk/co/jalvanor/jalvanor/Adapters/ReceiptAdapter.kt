/*
 * Shows payment receipts in a RecyclerView, inflating payment_history_layout for each row.
 * HoldClick.holdData does the binding: it writes the receipt's count, house id, receipt number and
 * sender id into labelled text views. A tap on the row's card view opens InvoiceActivity and
 * passes the receipt's house id, sender, dates, amounts and id as Intent extras. Whatever reads
 * those extras must use exactly these key strings.
 */
package uk.co.jalvanor.jalvanor.Adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.ArrayList

import uk.co.jalvanor.jalvanor.CallBacks.ClickListner
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.View.activity.InvoiceActivity
import uk.co.jalvanor.jalvanor.model.ReceiptDataBinding

class ReceiptAdapter(var mContext: Context, var receiptList: ArrayList<ReceiptDataBinding>, var onClick: ClickListner) : RecyclerView.Adapter<ReceiptAdapter.HoldClick>() {

    class HoldClick(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun holdData(mCOntext: Context, arrayListRec: ReceiptDataBinding) {

            val title = itemView.findViewById<TextView>(R.id.invoice_title)
            val houseIds = itemView.findViewById<TextView>(R.id.house_ids)
            val receiptIds = itemView.findViewById<TextView>(R.id.receipt_ids)
            val name = itemView.findViewById<TextView>(R.id.name)
            val relLAyout = itemView.findViewById<RelativeLayout>(R.id.card_view)

            // Each label is built by string concatenation, so a null field shows as the text
            // "null" after the label.
            title.setText("Invoice :" + arrayListRec.count)
            houseIds.setText("House Id :" + arrayListRec.house_UniqueId)
            receiptIds.setText("Receipt Id :" + arrayListRec.reciept_Number)


            name.setText("User Id :" + arrayListRec.recieved_FromID)

            relLAyout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {

                    val i = Intent(mCOntext, InvoiceActivity::class.java)
                    // The extra keys are the only link to the opened screen. A key renamed here no
                    // longer matches the name the receiver looks it up by, and that value arrives
                    // missing.
                    i.putExtra("houseIds", arrayListRec.house_UniqueId)
                    i.putExtra("name", arrayListRec.recieved_FromID)
                    i.putExtra("receipt_date", arrayListRec.reciept_Date)
                    i.putExtra("from_date", arrayListRec.date_From)
                    i.putExtra("date_to", arrayListRec.date_To)
                    i.putExtra("amount_received", arrayListRec.amount_Recieved)
                    i.putExtra("amount_due", arrayListRec.amount_Due)

                    i.putExtra("id", arrayListRec.id)
                    // The stored Context may not be an Activity. Starting an activity from a
                    // non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mCOntext.startActivity(i)
                }
            })


        }


    }

    override fun onBindViewHolder(holder: HoldClick, position: Int) {


        // The click listener is set inside holdData, so each bind replaces the old one. A tap
        // always opens the receipt currently shown in that row, even after recycling.
        holder.holdData(mContext, receiptList.get(position))


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldClick {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.payment_history_layout, parent, false)
        return HoldClick(view)

    }

    override fun getItemCount(): Int {
        return receiptList.size
    }


}
