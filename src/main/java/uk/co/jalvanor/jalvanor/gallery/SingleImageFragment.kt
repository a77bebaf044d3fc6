/*
 * Displays one image, given by the "imageUrl" argument, in a zoomable PhotoView. Glide loads it
 * asynchronously and ties the request to this fragment's lifecycle. FullScreenGalleryActivity
 * creates one of these fragments per gallery page.
 */
package uk.co.jalvanor.jalvanor.gallery

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import uk.co.jalvanor.jalvanor.R

class SingleImageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_single_image, container, false)
        val photoView = view.findViewById<PhotoView>(R.id.photo_view)
        val url = arguments?.getString("imageUrl")
        Glide.with(this)
                .load(url)
                .into(photoView)
        return view
    }
}
