/*
 * Shows full-screen image pages in a ViewPager, one page per element of arrayLi. instantiateItem
 * inflates a full_screen_images page, adds it to the pager and returns the page view itself as the
 * page key. Because the key is the view, isViewFromObject can compare by identity and destroyItem
 * can remove that same object.
 */
package uk.co.jalvanor.jalvanor.Adapters

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import java.util.ArrayList

import uk.co.jalvanor.jalvanor.R

class FullScreenAdapter(var mContext:Context,var arrayLi:ArrayList<AgentAdapter>) : PagerAdapter() {


    override fun isViewFromObject(view: View, obj: Any): Boolean
    {
        // The key is cast to RelativeLayout before the identity check, so this requires
        // full_screen_images to have a RelativeLayout root.
        return view === obj as RelativeLayout
    }


    override fun getCount(): Int {

        return arrayLi.size

    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any
    {
        var layoutInflator=mContext. getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var instantiateLayout=layoutInflator.inflate(R.layout.full_screen_images,container,false)


        var imageVieww=instantiateLayout.findViewById<ImageView>(R.id.imgDisplay)
        var close=instantiateLayout.findViewById<Button>(R.id.btnClose)

        (container as ViewPager).addView(instantiateLayout)
        return instantiateLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

        (container as ViewPager).removeView(`object` as RelativeLayout)

    }
}
