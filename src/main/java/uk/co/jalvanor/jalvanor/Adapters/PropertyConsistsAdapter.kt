/*
 * Lists property features in a RecyclerView, one additional_feature row per PropertyConsists item.
 * onCreateViewHolder inflates the row, and onBindViewHolder passes the item at that position to
 * AdditionalClick.HolderData. HolderData fills in the title and hides the second text view.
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
import uk.co.jalvanor.jalvanor.model.PropertyConsists

class PropertyConsistsAdapter(var mContext: Context, var arrayList: ArrayList<PropertyConsists>) : RecyclerView.Adapter<PropertyConsistsAdapter.AdditionalClick>() {

    class AdditionalClick(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun HolderData(mContext: Context, arrayList: PropertyConsists) {

            var title = itemView.findViewById<TextView>(R.id.title)
            var value = itemView.findViewById<TextView>(R.id.value)
            title.text = arrayList.addFeatureTitle
            // Rows show only addFeatureTitle. The value view is hidden on every bind, so a
            // recycled row never shows leftover text there.
            value.visibility = View.GONE

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdditionalClick {
        return AdditionalClick(LayoutInflater.from(parent.context).inflate(R.layout.additional_feature, parent, false))
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: AdditionalClick, position: Int) {
        // get(position) relies on arrayList keeping the size RecyclerView was last told about;
        // changing the list without a notify call can index out of range.
        holder.HolderData(mContext, arrayList.get(position))
    }
}
