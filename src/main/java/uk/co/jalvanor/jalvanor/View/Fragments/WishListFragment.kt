/*
 * Shows the wish list saved in the local SQLite database as a vertical scrolling list, and opens a
 * property's details when a row is tapped. onCreateView inflates the layout and keeps the
 * RecyclerView, then getALLWishList reads every stored row, turns each into a NewWishListData in
 * arrayList, and attaches an adapter and layout manager. Taps come back through a ClickListner
 * callback, which starts PropertyDetailsActivity with the clicked string under the "PropertyIds"
 * extra.
 */
package uk.co.jalvanor.jalvanor.View.Fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import uk.co.jalvanor.jalvanor.Adapters.WishListAdapter
import uk.co.jalvanor.jalvanor.CallBacks.ClickListner
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.SqliteDatabase
import uk.co.jalvanor.jalvanor.View.activity.PropertyDetailsActivity
import uk.co.jalvanor.jalvanor.model.NewWishListData
import uk.co.jalvanor.jalvanor.model.WishDataReteriving

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class WishListFragment : Fragment() {
    /**
     * Stays null until onCreateView runs, which is why it is only touched through safe calls.
     */
    var wish_recycler_view: RecyclerView? = null;
    var arrayList: ArrayList<NewWishListData> = arrayListOf();


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val layout: View =  inflater.inflate(R.layout.fragment_wish_list, container, false);
        // Must be set before getALLWishList runs, because that method attaches the adapter to this
        // view through a safe call and would silently skip it while null.
        wish_recycler_view = layout.findViewById(R.id.wish_recycler_view)

        getALLWishList();

        return layout;
    }

    fun getALLWishList(){

        // Needs the fragment to be attached, since context!! throws otherwise.
        val dbHandler = SqliteDatabase(context!!.applicationContext);
        val getALLWishList: List<WishDataReteriving> = dbHandler.getALLDATA();
        for (i in 0 until getALLWishList.size) {

            val getId = getALLWishList[i].ID;
            val getContent = getALLWishList[i].post_content;
            val getTitle = getALLWishList[i].post_title;
            val getBedRoom = getALLWishList[i].fave_property_bedrooms;
            val getBathRoom = getALLWishList[i].fave_property_bathrooms;
            val getVarProperty = getALLWishList[i].fave_property_country;
            val getImages = getALLWishList[i].imageHouse;
            val GetOrgRooms = getALLWishList[i].propertyType;

            Log.i("getId",getId);
            Log.i("getContent",getContent);
            Log.i("getTitle",getTitle);
            Log.i("getBedRoom",getBedRoom);
            Log.i("getBathRoom",getBathRoom);
            Log.i("getVarProperty",getVarProperty);
            Log.i("getImages",getImages);
            Log.i("GetOrgRooms",GetOrgRooms);
            // Builds one list item per database row, keeping the order in which getALLDATA
            // returned the rows.
            val data1 = NewWishListData(
                getALLWishList[i].imageHouse,
                getALLWishList[i].post_title,
                getALLWishList[i].imageHouse,
                getALLWishList[i].fave_property_country,
                getALLWishList[i].fave_property_bedrooms,
                getALLWishList[i].post_content,
                getALLWishList[i].fave_property_bathrooms,
                getALLWishList[i].propertyType,
                getVarProperty
            )


            arrayList.add(data1);
        }

        val wishListAdapter =
            WishListAdapter(context!!.applicationContext, arrayList, object : ClickListner {override fun clickedData(data: String) {
                Log.i("WishListData", data)
                val intent = Intent(context, PropertyDetailsActivity::class.java);
                intent.putExtra("PropertyIds", data);
                startActivity(intent);
            }
            });

        // LinearLayoutManager lays the items out vertically by default.
        val llm = LinearLayoutManager(context);
        wish_recycler_view?.layoutManager = llm;
        wish_recycler_view?.adapter = wishListAdapter;


    }


}
