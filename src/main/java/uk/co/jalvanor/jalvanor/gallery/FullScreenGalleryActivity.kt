/*
 * Shows a list of image URLs as full-screen, swipeable pages, opening at a chosen index. The
 * companion's startActivity packs the URLs and the index into intent extras. onCreate reads them
 * back and gives the list to a pager adapter, which builds one SingleImageFragment per URL.
 */
package uk.co.jalvanor.jalvanor.gallery

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v7.app.AppCompatActivity
import android.support.v4.view.ViewPager
import android.util.Log
import android.widget.ImageView
import uk.co.jalvanor.jalvanor.R

class FullScreenGalleryActivity : AppCompatActivity() {

    companion object {

        /**
         * The list is sent as an array because onCreate reads it with getStringArrayExtra. The
         * keys "imageUrls" and "startFrom" must match on both sides.
         */
        fun startActivity(imageUrls:ArrayList<String>, position:Int, context: Context){
            val intent  = Intent(context, FullScreenGalleryActivity::class.java)
            intent.putExtra("imageUrls", imageUrls.toTypedArray())
            intent.putExtra("startFrom", position)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_gallery)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.setBackgroundColor(Color.TRANSPARENT)
        val backImage = findViewById<ImageView>(R.id.back)
        val url = intent.getStringArrayExtra("imageUrls")
        val imageUrlList = url.toList()
        val startFrom = intent.getIntExtra("startFrom", 0)
        imageUrlList.forEach {
            Log.e("OneUrl", ""+it)
        }
        val fm = supportFragmentManager
        viewPager.adapter =  Adapter(fm, imageUrlList)
        // This runs after the adapter is set, so the pager already has pages to jump to. For
        // example, position 2 opens the third URL.
        viewPager.currentItem = startFrom

        backImage.setOnClickListener {
            onBackPressed()
        }
    }

    private class Adapter(fm: FragmentManager, private val imageUrlList: List<String>) : FragmentPagerAdapter(fm) {

        /**
         * Each page gets a new fragment whose only input is its URL under the "imageUrl" key,
         * which SingleImageFragment reads back.
         */
        override fun getItem(position: Int): Fragment {
            val fragment =  SingleImageFragment()
            val bundle = Bundle()
            bundle.putString("imageUrl", imageUrlList[position])
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount() = imageUrlList.size
    }

}
