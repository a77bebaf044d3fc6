/*
 * Hosts a bottom bar of five image buttons that switch the fragment shown in a single container.
 * onCreate wires every button to onClick, which picks one of five tab methods by the clicked
 * view's id. Each tab method tints its own icon with the organge color and the other four black,
 * then replaces the container's contents with a new fragment instance. The home tab is shown when
 * the activity is created. Back presses go through a timed flag, so the activity only closes on a
 * second press that comes soon after the first.
 */
package uk.co.jalvanor.jalvanor.View

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.View.Fragments.FragmentTenantDetails
import uk.co.jalvanor.jalvanor.View.Fragments.HomeFragment
import uk.co.jalvanor.jalvanor.View.Fragments.SearchFragments
import uk.co.jalvanor.jalvanor.View.Fragments.WishListFragment
import uk.co.jalvanor.jalvanor.View.activity.ContactFragment

class HomeActivity : AppCompatActivity(),View.OnClickListener {

    /**
     * True only between a first back press and its delayed reset.
     */
    private var backPressedToExitOnce: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val container = findViewById<FrameLayout>(R.id.container)
        findViewById<ImageView>(R.id.home_click).setOnClickListener(this)
        findViewById<ImageView>(R.id.accounts).setOnClickListener(this)
        findViewById<ImageView>(R.id.favorites).setOnClickListener(this)
        findViewById<ImageView>(R.id.search).setOnClickListener(this)
        findViewById<ImageView>(R.id.contacts).setOnClickListener(this)
        // This runs on every onCreate, including recreation, so the home tab is always selected
        // and a fresh HomeFragment replaces whatever the container held.
        callHomeFragments()

    }

    override fun onClick(v: View?) {
        // If v is null, the safe call yields null, no branch matches, and the toast is shown.
        when(v?.id){
            R.id.home_click->{
                callHomeFragments()
            }
            R.id.accounts->{
                callAccountFragments()
            }
            R.id.contacts->{
                Contscts()
            }
            R.id.favorites->{
                Favroite()
            }
            R.id.search->{
                search()
            }
            else->{
                Toast.makeText(this,"Check user",Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * All five tab methods share one pattern: tint the icons first, then replace the fragment.
     * Because replace removes any fragment already in the container, only one tab fragment exists
     * at a time. No transaction is added to the back stack, so the back button never steps between
     * tabs and always goes to onBackPressed.
     */
    fun callHomeFragments(){
        findViewById<ImageView>(R.id.home_click)!!.setColorFilter(resources.getColor(R.color.organge))
        findViewById<ImageView>(R.id.accounts)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.contacts)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.search)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.favorites)!!.setColorFilter(resources.getColor(R.color.black))
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = HomeFragment()
        fragmentTransaction.replace(R.id.container,fragment,"")
        // commit only schedules the transaction, so the new fragment is attached after this method
        // returns, not during it.
        fragmentTransaction.commit()
    }

    /**
     * Same pattern as the home tab, but the accounts icon is highlighted and the container shows
     * FragmentTenantDetails.
     */
    fun callAccountFragments(){
        findViewById<ImageView>(R.id.home_click)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.accounts)!!.setColorFilter(resources.getColor(R.color.organge))
        findViewById<ImageView>(R.id.contacts)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.search)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.favorites)!!.setColorFilter(resources.getColor(R.color.black))
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = FragmentTenantDetails()
        fragmentTransaction.replace(R.id.container,fragment,"2")
        fragmentTransaction.commit()


    }



    fun Contscts(){
        findViewById<ImageView>(R.id.home_click)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.accounts)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.contacts)!!.setColorFilter(resources.getColor(R.color.organge))
        findViewById<ImageView>(R.id.search)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.favorites)!!.setColorFilter(resources.getColor(R.color.black))
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = ContactFragment()
        fragmentTransaction.replace(R.id.container,fragment,"3")
        fragmentTransaction.commit()

    }

    fun Favroite(){
        findViewById<ImageView>(R.id.home_click)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.accounts)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.contacts)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.search)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.favorites)!!.setColorFilter(resources.getColor(R.color.organge))
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = WishListFragment()
        fragmentTransaction.replace(R.id.container,fragment,"5")
        fragmentTransaction.commit()

    }


    /**
     * The favorites icon is tinted before the search icon here, but the result is the same as in
     * the other tabs: only search ends up organge.
     */
    fun search(){
        findViewById<ImageView>(R.id.home_click)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.accounts)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.contacts)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.favorites)!!.setColorFilter(resources.getColor(R.color.black))
        findViewById<ImageView>(R.id.search)!!.setColorFilter(resources.getColor(R.color.organge))
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = SearchFragments()
        fragmentTransaction.replace(R.id.container,fragment,"6")
        fragmentTransaction.commit()

    }

    override fun onBackPressed() {
        // Example: the first press sees false, sets the flag, and shows the toast. A second press
        // within 2000 ms sees true and hands off to the default back behaviour, which finishes the
        // activity. After 2000 ms the flag is false again, so the next press starts over.
        if (backPressedToExitOnce) {
            super.onBackPressed()
        } else {
            backPressedToExitOnce = true
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
            // Reset the exit flag if the second press does not follow within two seconds
            Handler().postDelayed({ backPressedToExitOnce = false }, 2000)
        }
    }

}
