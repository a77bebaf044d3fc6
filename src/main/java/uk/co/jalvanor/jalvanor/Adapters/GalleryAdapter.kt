/*
 * Shows gallery images in a RecyclerView, inflating gallery_layout for each row and handing
 * binding to GalleryHolder. On bind, the holder loads the item's imageUrl with Glide, gives the
 * image a random height, and passes a tap on the image to the ClickListner with that URL.
 */
package uk.co.jalvanor.jalvanor.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

import java.util.ArrayList
import java.util.Random

import uk.co.jalvanor.jalvanor.CallBacks.ClickListner
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.model.GalleryData

class GalleryAdapter(var mcontext: Context, val items: ArrayList<GalleryData>, var onClick: ClickListner) : RecyclerView.Adapter<GalleryAdapter.GalleryHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_layout, parent, false)
        return GalleryHolder(view)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: GalleryHolder, position: Int) {
        holder.getPositionWiseData(mcontext, items.get(position), onClick, items)
    }


    class GalleryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mRandom = Random()
        fun getPositionWiseData(mcontext: Context, galleryData: GalleryData, onClick: ClickListner, arrayList: ArrayList<GalleryData>) {
            var images = itemView.findViewById<ImageView>(R.id.ivImage)
            Glide.with(mcontext).load(galleryData.imageUrl).into(images!!)


            // The height is in pixels and is drawn again on every bind, so a recycled row can
            // change height as the list scrolls. With max 600 and min 90 it lands between 90 and
            // 600.
            images.layoutParams.height = getRandomIntInRange(600, 90)
            images.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {

                    Log.i("PositionsClicked", "" + adapterPosition)

                    // Only the image URL reaches the callback; the position is just logged above.
                    onClick.clickedData(galleryData.imageUrl)

                }
            })

        }

        /**
         * Returns a value in min..max inclusive: for (600, 90), nextInt(511) gives 0..510, and
         * adding 90 gives 90..600. Max comes first; if max is below min the bound is zero or
         * negative and nextInt throws.
         */
        fun getRandomIntInRange(max: Int, min: Int): Int {
            return mRandom.nextInt(max - min + 1) + min
        }


    }


}
