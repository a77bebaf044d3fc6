/*
 * Shows a bottom bar of five image buttons that swap fragments in and out of the container view.
 * onCreate points every button at this activity's onClick, which picks one of five methods by view
 * id. Each of those methods tints its own button orange and the other four black, then commits a
 * fragment transaction into R.id.container. The home fragment is shown at launch by calling
 * callHomeFragments directly. onBackPressed needs two presses within two seconds to leave.
 */
package uk.co.jalvanor.jalvanor.View.activity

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
import uk.co.jalvanor.jalvanor.View.Fragments.ReceiptFragment
import uk.co.jalvanor.jalvanor.View.Fragments.SearchFragments

class ShanHomeActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set by the first back press and cleared two seconds later, so it is true only inside that
     * window.
     */
    private var backPressedToExitOnce: Boolean = false

    override fun onClick(v: View?) {
        // If v is null, the safe call yields null and no branch matches. An unknown id also falls
        // through, so either case does nothing.
        when (v?.id) {
            R.id.home_click -> {
                callHomeFragments()
            }
            R.id.search -> {
                search()
            }
            R.id.favorites -> {
                tenantReceiptsList()
            }
            R.id.accounts -> {
                callAccountFragments()
            }
            R.id.contacts -> {
                Contscts()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every findViewById call below and in the tab methods depends on this layout being set
        // first.
        setContentView(R.layout.shan_home_activity)
        var frame_shop_screen = findViewById<FrameLayout>(R.id.container)

        val home_click = findViewById<ImageView>(R.id.home_click)
        val search = findViewById<ImageView>(R.id.search)
        val favorites = findViewById<ImageView>(R.id.favorites)
        val accounts = findViewById<ImageView>(R.id.accounts)
        val contacts = findViewById<ImageView>(R.id.contacts)
        // All five buttons share one listener, so onClick tells them apart only by view id.
        home_click.setOnClickListener(this)
        search.setOnClickListener(this)
        favorites.setOnClickListener(this)
        accounts.setOnClickListener(this)
        contacts.setOnClickListener(this)
        // Shows the home fragment and its orange tint at launch, before any click.
        callHomeFragments()

    }

    fun callHomeFragments() {
        val home_click = findViewById<ImageView>(R.id.home_click)
        // Each tab method sets exactly one button to organge and the other four to black, so the
        // bar always marks one selection. Changing one method's colours means checking the ids in
        // all five.
        home_click.setColorFilter(resources.getColor(R.color.organge))
        val accounts = findViewById<ImageView>(R.id.accounts)
        accounts.setColorFilter(resources.getColor(R.color.black))
        val contacts = findViewById<ImageView>(R.id.contacts)
        contacts.setColorFilter(resources.getColor(R.color.black))
        val search = findViewById<ImageView>(R.id.search)
        search.setColorFilter(resources.getColor(R.color.black))
        val favorites = findViewById<ImageView>(R.id.favorites)
        favorites.setColorFilter(resources.getColor(R.color.black))
        val ft = supportFragmentManager.beginTransaction()
        // The empty tag gives this transaction no tag to find the fragment by later.
        ft.replace(R.id.container, HomeFragment(), "")
        ft.commit()
    }

    fun tenantReceiptsList() {
        val home_click = findViewById<ImageView>(R.id.home_click)
        home_click.setColorFilter(resources.getColor(R.color.black))
        val accounts = findViewById<ImageView>(R.id.accounts)
        accounts.setColorFilter(resources.getColor(R.color.black))
        val contacts = findViewById<ImageView>(R.id.contacts)
        contacts.setColorFilter(resources.getColor(R.color.black))
        val search = findViewById<ImageView>(R.id.search)
        search.setColorFilter(resources.getColor(R.color.black))
        val favorites = findViewById<ImageView>(R.id.favorites)
        // Here the favorites button is the one tinted organge, and it opens the receipt list.
        favorites.setColorFilter(resources.getColor(R.color.organge))
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.container, ReceiptFragment(), "")
        ft.commit()
    }

    fun callAccountFragments() {
      val home_click = findViewById<ImageView>(R.id.home_click)
        home_click.setColorFilter(resources.getColor(R.color.black))
        val accounts = findViewById<ImageView>(R.id.accounts)
        accounts.setColorFilter(resources.getColor(R.color.organge))
        val search = findViewById<ImageView>(R.id.search)
        search.setColorFilter(resources.getColor(R.color.black))
        val favorites = findViewById<ImageView>(R.id.favorites)
        favorites.setColorFilter(resources.getColor(R.color.black))
        val contacts = findViewById<ImageView>(R.id.contacts)
        contacts.setColorFilter(resources.getColor(R.color.black))
        val ft = supportFragmentManager.beginTransaction()
        // replace removes any fragment currently in the container before adding this one. Tag "2"
        // lets findFragmentByTag locate it later.
        ft.replace(R.id.container, FragmentTenantDetails(), "2")
        ft.commit()
    }

    fun Contscts() {
       val home_click = findViewById<ImageView>(R.id.home_click)
        home_click.setColorFilter(resources.getColor(R.color.black))
        val accounts = findViewById<ImageView>(R.id.accounts)
        accounts.setColorFilter(resources.getColor(R.color.black))
        val contacts = findViewById<ImageView>(R.id.contacts)
        contacts.setColorFilter(resources.getColor(R.color.organge))
        val search = findViewById<ImageView>(R.id.search)
        search.setColorFilter(resources.getColor(R.color.black))
        val favorites = findViewById<ImageView>(R.id.favorites)
        favorites.setColorFilter(resources.getColor(R.color.black))
        val ft = supportFragmentManager.beginTransaction()
        // Tag "3" identifies this fragment in the manager, just as "2" and "6" do in the other
        // tabs.
        ft.replace(R.id.container, ContactFragment(), "3")
        ft.commit()
    }

    fun search() {
        val home_click = findViewById<ImageView>(R.id.home_click)
        home_click.setColorFilter(resources.getColor(R.color.black))
        val accounts = findViewById<ImageView>(R.id.accounts)
        accounts.setColorFilter(resources.getColor(R.color.black))
        val contacts = findViewById<ImageView>(R.id.contacts)
        contacts.setColorFilter(resources.getColor(R.color.black))
        val search = findViewById<ImageView>(R.id.search)
        search.setColorFilter(resources.getColor(R.color.organge))
        val favorites = findViewById<ImageView>(R.id.favorites)
        favorites.setColorFilter(resources.getColor(R.color.black))
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.container, SearchFragments(), "6")
        ft.commit()
    }

    override fun onBackPressed() {
        // A second press inside the two-second window falls through to the normal back handling,
        // which closes the activity.
        if (backPressedToExitOnce) {
            super.onBackPressed()
        } else {
            this.backPressedToExitOnce = true
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
            // For example, presses at 0 s and 1.5 s exit. A press at 2.5 s finds the flag already
            // reset and shows the toast again.
            Handler().postDelayed({ backPressedToExitOnce = false }, 2000)
        }

    }
}
