/*
 * Shows search results in a RecyclerView using the same latest_for_rent row layout, filling each
 * row from a RecentDataRetriver. Saved state comes from a set of property IDs that the adapter
 * reads from SqliteDatabase once, when it is built, and passes to every holder. Tapping the card
 * reports the ID to the ClickListner. Tapping the heart image saves or deletes the property in the
 * database and adds or removes its ID in that set, so rows bound later show the new state without
 * reading the database again.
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
import uk.co.jalvanor.jalvanor.SqliteDatabase
import uk.co.jalvanor.jalvanor.model.RecentDataRetriver

/**
 * The set is filled only at construction, so database changes made outside this adapter are not
 * seen until a new adapter is built.
 */
class SearchAdapter(var mContext: Context, var items: ArrayList<RecentDataRetriver>
                    , var onClick: ClickListner
) : RecyclerView.Adapter<SearchAdapter.HoldClick>(){
    // the stored property ids, read once (getALLDATA reads the property id into fave_property_country)
    // and kept in step with each heart tap
    private val savedIds = SqliteDatabase(mContext).getALLDATA().map { it.fave_property_country }.toMutableSet()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldClick {
        return HoldClick(LayoutInflater.from(parent.context).inflate(R.layout.latest_for_rent, parent, false))

    }
    override fun getItemCount(): Int {

        return items.size

    }


    override fun onBindViewHolder(holder: HoldClick, position: Int) {

        // Hands over the shared set itself, so a tap on one row is seen when another row with the
        // same ID is bound.
        holder.bindingData(mContext,items[position],onClick,savedIds)

    }
    class HoldClick(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * Views are looked up and listeners set on each bind, replacing those of the item the
         * holder showed before.
         */
        fun bindingData(mContext: Context, recentDataRetriver:RecentDataRetriver,onClick: ClickListner, savedIds: MutableSet<String>) {
            val imageName = itemView.findViewById<ImageView>(R.id.image_name)
            val postTitle = itemView.findViewById<TextView>(R.id.post_title)
            val buildingOwn = itemView.findViewById<TextView>(R.id.building_own)
            val propertyName = itemView.findViewById<TextView>(R.id.property_name)
            val bedRoomNo = itemView.findViewById<TextView>(R.id.bed_room_no)
            val country = itemView.findViewById<TextView>(R.id.country)
            val bathroom = itemView.findViewById<TextView>(R.id.bathroom)
            val favroite = itemView.findViewById<ImageView>(R.id.favroite)
            val mainCardClick = itemView.findViewById<RelativeLayout>(R.id.main_card_click)

            Glide.with(mContext).load(recentDataRetriver.imageHouse).into(imageName)
            postTitle.setText(recentDataRetriver.post_title)

            bedRoomNo.setText(recentDataRetriver.fave_property_bedrooms+" Bedrooms")
            bathroom.setText(recentDataRetriver.fave_property_bathrooms+" Bathrooms")
            propertyName.setText(recentDataRetriver.post_content)
            country.setText(recentDataRetriver.fave_property_country)
            buildingOwn.setText(recentDataRetriver.propertyType)
            mainCardClick.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    val id_details = recentDataRetriver.ID
                    onClick.clickedData(id_details)
                }

            })

            // Membership is an exact string match; with an empty set every row starts unsaved.
            var isClicked = recentDataRetriver.ID in savedIds
            favroite.setBackgroundResource(if (isClicked) R.drawable.ic_favorite_black_24dp else R.drawable.ic_favorite_border_black_24dp)
            // The listener sits on the heart image itself, whereas RecentAdapter listens on the
            // fav_click layout.
            favroite.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {

                    // Saved: delete by ID, drop the ID from the set and show the empty heart.
                    if (isClicked) {
                        favroite.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp)
                        val id = recentDataRetriver.ID
                        var db = SqliteDatabase(mContext)
                        db.deleteContact(id)
                        savedIds.remove(id)
                    } else {
                        favroite.setBackgroundResource(R.drawable.ic_favorite_black_24dp)
                        val db = SqliteDatabase(mContext)
                        val imageHouse = recentDataRetriver.imageHouse
                        val postTitle = recentDataRetriver.post_title
                        val country  = recentDataRetriver.fave_property_country
                        val id = recentDataRetriver.ID
                        val bedRoomNo = recentDataRetriver.fave_property_bedrooms
                        val bathroom = recentDataRetriver.fave_property_bathrooms
                        val propertyName = recentDataRetriver.post_content
                        // Unsaved: store the fields, then record the ID so a rebind shows the
                        // filled heart.
                        db.addFav(imageHouse, postTitle,country, id , bedRoomNo,bathroom,propertyName)
                        savedIds.add(id)

                    }

                    // Flipped after the write so the next tap reverses it; it is recomputed from
                    // savedIds on the next bind.
                    isClicked = !isClicked

                }
            })



        }

    }
}
