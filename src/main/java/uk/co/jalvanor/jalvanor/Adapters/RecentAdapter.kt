/*
 * Shows recent property listings in a RecyclerView, inflating latest_for_rent for each row and
 * filling it from a RecentDataRetriver. On each bind, the heart is filled when the row's ID
 * matches an entry in the getIds list. The adapter holds that list and hands the same instance to
 * every holder, so the list is state shared by all rows. Tapping the card passes the ID to the
 * ClickListner. Tapping the heart area saves the property to SqliteDatabase or deletes it, and
 * adds or removes the matching getIds entry, so later binds show the new state.
 */
package uk.co.jalvanor.jalvanor.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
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
import uk.co.jalvanor.jalvanor.SqliteDatabase
import uk.co.jalvanor.jalvanor.model.NewWishListData
import uk.co.jalvanor.jalvanor.model.RecentDataRetriver

/**
 * items sets the row count and content; getIds is read and changed in place by the holders, so a
 * heart tap's change is visible to anything else holding the same list.
 */
class RecentAdapter(val mContext: Context, var items: ArrayList<RecentDataRetriver>, var getIds: ArrayList<NewWishListData>
                    , var onClick: ClickListner
) : RecyclerView.Adapter<RecentAdapter.HoldClick>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldClick {
        return HoldClick(LayoutInflater.from(parent.context).inflate(R.layout.latest_for_rent, parent, false))

    }

    override fun getItemCount(): Int {

        return items.size

    }

    override fun onBindViewHolder(holder: HoldClick, position: Int) {

        // Passes the adapter's own getIds list, not a copy, so a tap in one row changes what later
        // binds of any row read.
        holder.bindingData(mContext, items[position], onClick,getIds)

    }

    class HoldClick(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Views are looked up on every bind rather than cached in the holder, and both listeners
         * are set again each time, so a recycled holder's old listeners, and the isClicked they
         * captured, are replaced.
         */
        fun bindingData(mContext: Context, recentDataRetriver: RecentDataRetriver, onClick: ClickListner, getIdsTo: ArrayList<NewWishListData>) {
            val imageName = itemView.findViewById<ImageView>(R.id.image_name)
            val postTitle = itemView.findViewById<TextView>(R.id.post_title)
            val buildingOwn = itemView.findViewById<TextView>(R.id.building_own)
            val propertyName = itemView.findViewById<TextView>(R.id.property_name)
            val bedRoomNo = itemView.findViewById<TextView>(R.id.bed_room_no)
            val country = itemView.findViewById<TextView>(R.id.country)
            val bathroom = itemView.findViewById<TextView>(R.id.bathroom)
            val favroite = itemView.findViewById<ImageView>(R.id.favroite)
            val favClick = itemView.findViewById<RelativeLayout>(R.id.fav_click)
            val mainCardClick = itemView.findViewById<RelativeLayout>(R.id.main_card_click)
            // check records whether the row is already saved; isClicked is the toggle the heart
            // listener closes over and flips.
            var check :Boolean = false
            var isClicked = false
            // the wish list stores the property id in its bedrooms field
            for (sort in 0 until getIdsTo.size) {
                val getData = getIdsTo.get(sort).fave_property_bedrooms
                Log.i("GEtFAv", getData)
                val id = recentDataRetriver.ID
                Log.i("getData",id)
               // The loop does not stop at the first match, so it always walks the whole list;
               // with an empty list check stays false and the empty heart is shown. For example,
               // an ID of "42" against entries "7" and "42" sets check on the second entry.
               if(getData.contentEquals(id)){
                   check =true
               }
            }
            // the favourite toggle starts from the stored state
            isClicked = check
            if(check ==true){
                Log.i("Equals","Equals")
                favroite.setBackgroundResource(R.drawable.ic_favorite_black_24dp)
            }
            else{
                Log.i("UnEquals","UnEquals")
                favroite.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp)
            }
            Glide.with(mContext).load(recentDataRetriver.imageHouse).into(imageName)
            postTitle.setText(recentDataRetriver.post_title)

            // Counts are shown as given with a suffix, so a bedrooms value of "3" reads "3
            // Bedrooms".
            bedRoomNo.setText(recentDataRetriver.fave_property_bedrooms + " Bedrooms")
            bathroom.setText(recentDataRetriver.fave_property_bathrooms + " Bathrooms")
            propertyName.setText(recentDataRetriver.post_content)
            country.setText(recentDataRetriver.fave_property_country)
            buildingOwn.setText(recentDataRetriver.propertyType)
            // A card tap only reports the ID; what happens next is up to the ClickListner.
            mainCardClick.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val id_details = recentDataRetriver.ID
                    onClick.clickedData(id_details)
                }

            })
            favClick.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    // A true isClicked means saved: the tap deletes the database row by ID and
                    // shows the empty heart.
                    if (isClicked) {
                        favroite.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp)
                       val id = recentDataRetriver.ID
                        var db = SqliteDatabase(mContext)
                        db.deleteContact(id)
                        // keep the shared id list in step, so a rebound row shows the stored state
                        getIdsTo.removeAll { it.fave_property_bedrooms == id }
                    } else {
                        // Not saved yet: the listing's fields are stored and the filled heart is
                        // shown.
                        favroite.setBackgroundResource(R.drawable.ic_favorite_black_24dp)
                        val db = SqliteDatabase(mContext)
                        val imageHouse = recentDataRetriver.imageHouse
                        val postTitle = recentDataRetriver.post_title
                        val country  = recentDataRetriver.fave_property_country
                        val id = recentDataRetriver.ID
                        val bedRoomNo = recentDataRetriver.fave_property_bedrooms
                        val bathroom = recentDataRetriver.fave_property_bathrooms
                        val propertyName = recentDataRetriver.post_content
                        db.addFav(imageHouse, postTitle,country, id , bedRoomNo,bathroom,propertyName)
                        // the entry HomeFragment.getIds() builds from the row just stored
                        getIdsTo.add(NewWishListData(country, postTitle, country, id, bathroom, imageHouse, propertyName, bedRoomNo, id))

                    }

                    // Flipped after the write so the next tap takes the other branch; the flag
                    // lives only until the next bind, which recomputes it from getIdsTo.
                    isClicked = !isClicked

                }
            })

        }
    }
}
