/*
 * Fills a RecyclerView with one row per AdditionalFeatures entry, each row showing a title and a
 * value. onCreateViewHolder inflates the additional_feature layout, and onBindViewHolder hands the
 * entry at the row's position to the holder, which writes both texts.
 */
package uk.co.jalvanor.jalvanor.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.util.ArrayList

import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.model.AdditionalFeatures

class AdditionalFeatureAdapter(var mContext: Context, var arrayList:ArrayList<AdditionalFeatures>) : RecyclerView.Adapter<AdditionalFeatureAdapter.AdditionalClick>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdditionalClick {
        var inflate=LayoutInflater.from(parent.getContext()).inflate(R.layout.additional_feature,parent,false)
        return AdditionalClick(inflate)
    }

    override fun getItemCount(): Int {
        // The row count follows the list's current size, so changes to arrayList appear only after
        // the adapter is notified of them.
        return arrayList.size
    }

    /**
     * Rows are recycled, so HolderData sets both TextViews on every bind and overwrites whatever
     * the previous entry left in them.
     */
    override fun onBindViewHolder(holder: AdditionalClick, position: Int) {
        holder.HolderData(mContext,arrayList.get(position))
    }

    class AdditionalClick(itemView: View) : RecyclerView.ViewHolder(itemView)  {

        fun HolderData (mContext: Context, arrayList: AdditionalFeatures){

            val Title=itemView.findViewById<TextView>(R.id.title)
            val Value=itemView.findViewById<TextView>(R.id.value)


            Title.setText(arrayList.addFeatureTitle)
            Value.setText(arrayList.addFeatureValue)

        }
    }

}
