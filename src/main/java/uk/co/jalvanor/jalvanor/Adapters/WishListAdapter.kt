/*
 * Binds each wish-list entry to one latest_for_rent card and reports taps to the listener it was
 * given. onCreateViewHolder inflates a card. onBindViewHolder passes the entry at that position to
 * HoldClick.bindingData, which finds the card's views, fills them, and wires the card so a tap
 * sends the entry's orgIds string to ClickListner.clickedData. The adapter reads the list it was
 * handed directly, so whoever changes that list must notify the adapter.
 */
package uk.co.jalvanor.jalvanor.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import java.util.ArrayList

import uk.co.jalvanor.jalvanor.CallBacks.ClickListner
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.model.NewWishListData

/**
 * Lists the saved properties on the latest_for_rent row. WishListFragment fills NewWishListData so
 * that the property id stands in orgIds, the title in post_content, the bedrooms in propertyType,
 * the description in fave_property_country and the country in post_title.
 */
class WishListAdapter(var mContext: Context, var items: ArrayList<NewWishListData>, var onClick: ClickListner
) : RecyclerView.Adapter<WishListAdapter.HoldClick>() {
    /**
     * attachToRoot is false, so the card gets the RecyclerView's layout params while the
     * RecyclerView does the attaching itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldClick {
        return HoldClick(LayoutInflater.from(parent.context).inflate(R.layout.latest_for_rent, parent, false))
    }

    override fun getItemCount(): Int {
        // Reads the list on every call; an empty list shows no cards.
        return items.size
    }

    override fun onBindViewHolder(holder: HoldClick, position: Int) {
        // The entry is read at bind time, so an entry removed from items without a notify call can
        // make this index fall out of range.
        holder.bindingData(mContext, items[position], onClick)
    }

    /**
     * Caches no views: each bind looks every view up again with findViewById.
     */
    class HoldClick(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Sets every shown field and the click listener on each bind, so a recycled card keeps no
         * value from the entry it showed before.
         */
        fun bindingData(mContext: Context, wishListData: NewWishListData, onClick: ClickListner) {
            val imageName = itemView.findViewById<ImageView>(R.id.image_name)
            val postTitle = itemView.findViewById<TextView>(R.id.post_title)
            val propertyName = itemView.findViewById<TextView>(R.id.property_name)
            val bedRoomNo = itemView.findViewById<TextView>(R.id.bed_room_no)
            val country = itemView.findViewById<TextView>(R.id.country)
            val bathroom = itemView.findViewById<TextView>(R.id.bathroom)
            val favroite = itemView.findViewById<ImageView>(R.id.favroite)
            val mainCardClick = itemView.findViewById<RelativeLayout>(R.id.main_card_click)

            // Glide loads imageHouse into the card asynchronously, tied to mContext.
            Glide.with(mContext).load(wishListData.imageHouse).into(imageName)
            postTitle.setText(wishListData.post_content)
            // The count gets a suffix: "3" becomes "3 Bedrooms", and an empty count gives "
            // Bedrooms".
            bedRoomNo.setText(wishListData.propertyType + " Bedrooms")
            bathroom.setText(wishListData.fave_property_bathrooms + " Bathrooms")
            propertyName.setText(wishListData.fave_property_country)
            country.setText(wishListData.post_title)
            // The heart is always drawn filled here, whatever the entry holds.
            favroite.setBackgroundResource(R.drawable.ic_favorite_black_24dp)
            // The lambda captures this bind's wishListData, so after recycling a tap reports the
            // entry now on screen.
            mainCardClick.setOnClickListener {
                onClick.clickedData(wishListData.orgIds)
            }
        }
    }
}
