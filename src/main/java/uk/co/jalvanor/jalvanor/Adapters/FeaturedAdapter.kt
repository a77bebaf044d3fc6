/*
 * Lists featured properties as cards, each with a thumbnail, a title, a property type and a heart
 * toggle for the wish list. The adapter holds the property list, the list of wish-list entries and
 * the click callback, and passes all three to each holder on bind. Tapping a card sends the
 * property's ids to the callback. Tapping the heart adds the property to the SQLite wish list or
 * deletes it, then updates the shared entry list to match, so a card that is bound again later
 * starts in the stored state.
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
import uk.co.jalvanor.jalvanor.model.FeaturedDataRetriver
import uk.co.jalvanor.jalvanor.model.NewWishListData

class FeaturedAdapter(
        var mContext: Context,
        var data: ArrayList<FeaturedDataRetriver>,
        var getIds: ArrayList<NewWishListData>,
	var onclick: ClickListner
) : RecyclerView.Adapter<FeaturedAdapter.FeaturedClick>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedClick {

        var inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_layout, parent, false)

        return FeaturedClick(inflate)

    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: FeaturedClick, position: Int) {
        // The same getIds list object goes to every holder, so an add or a remove made through one
        // card is seen by every card bound after it.
        holder.getDataCollected(mContext, data.get(position),onclick,getIds)
    }


    class FeaturedClick(view: View) : RecyclerView.ViewHolder(view) {

        fun getDataCollected(mContext: Context,recentDataRetriver: FeaturedDataRetriver,onclick:ClickListner,getIdsTo:ArrayList<NewWishListData>) {

            val ImageView = itemView.findViewById<ImageView>(R.id.image_name)
            val postTitle = itemView.findViewById<TextView>(R.id.post_title)
            val buildingOwn = itemView.findViewById<TextView>(R.id.building_own)
            val favroite=itemView.findViewById<ImageView>(R.id.favroite)
            val fav_click=itemView.findViewById<RelativeLayout>(R.id.fav_click)
            val main_card_click=itemView.findViewById<RelativeLayout>(R.id.main_card_click)




            Glide.with(mContext).load(recentDataRetriver.thumbnail_url).into(ImageView)


            postTitle.setText(recentDataRetriver.post_title)
            buildingOwn.setText(recentDataRetriver.propertyType)

            // A new listener is set on each bind and replaces the one left from the row's previous
            // item, so a tap reports the ids of the property now shown.
            main_card_click.setOnClickListener(object : View.OnClickListener
            {
		override fun onClick(p0:View?)
                {
                    var data=recentDataRetriver.ids
                    onclick.clickedData(data)
                }
            })


            // Check whether this property is already in the wish list
            var inWishList=false

            // Wish-list membership is decided by comparing each stored entry's
            // fave_property_bedrooms value with this property's ids. The loop checks every entry
            // and does not stop early, and an empty list leaves the card marked as not wished.
            for (index in 0 until getIdsTo.size){

                 var storedId = getIdsTo.get(index).fave_property_bedrooms
                Log.i("GEtFAv",storedId)
                var getData=recentDataRetriver.ids

                Log.i("getData",getData)


                if(storedId.contentEquals(getData)){

                    inWishList=true

                }
            }

            if(inWishList){
                Log.i("Equals","Equals")

                favroite.setBackgroundResource(R.drawable.ic_favorite_black_24dp)

            }else{
                Log.i("UnEquals","UnEquals")
                favroite.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp)

            }

            // isClicked is a local captured by the heart listener, so each bind starts it from the
            // stored state and each tap flips it. For example, a card whose ids match a stored
            // entry starts at true; the first tap deletes the row and sets false, and the second
            // tap adds the row back.
            var isClicked=inWishList

           fav_click.setOnClickListener(object:View.OnClickListener {
                override fun onClick(view: View?) {
                    if(isClicked){
                        favroite.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp)

                        var getIds=recentDataRetriver.ids
                        // The delete is keyed by the property's ids, the same value that removeAll
                        // matches against below.
                        SqliteDatabase(mContext).deleteContact(getIds)
                        // keep the shared id list in step, so a rebound card shows the stored state
                        getIdsTo.removeAll { it.fave_property_bedrooms == getIds }
                    }else{
                        favroite.setBackgroundResource(R.drawable.ic_favorite_black_24dp)

                        var getThumUrl=recentDataRetriver.thumbnail_url
                        var getTitle=recentDataRetriver.post_title
                        var getPrice="GB"
                        var getIds=recentDataRetriver.ids
                        var Fave_property_bedrooms=recentDataRetriver.fave_property_bedrooms
                        var Fave_property_bathrooms=recentDataRetriver.fave_property_bathrooms
                        var post_content=recentDataRetriver.post_content


                        // The price is stored as the fixed text GB rather than taken from the
                        // property.
                        SqliteDatabase(mContext).addFav(getThumUrl,getTitle,getPrice,getIds,Fave_property_bedrooms,Fave_property_bathrooms,post_content)
                        // the entry HomeFragment.getIds() builds from the row just stored
                        getIdsTo.add(NewWishListData(getPrice,getTitle,getPrice,getIds,Fave_property_bathrooms,getThumUrl,post_content,Fave_property_bedrooms,getIds))



                    }

                    isClicked=!isClicked



                }
            })



        }
    }


}
