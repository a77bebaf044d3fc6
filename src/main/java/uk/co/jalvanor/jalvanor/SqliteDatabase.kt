/*
 * Keeps a local list of saved properties in one SQLite table. On first open the helper creates the
 * table, with an integer key and text for every other column. addFav inserts one row per call,
 * getALLDATA maps every row to a WishDataReteriving by column position, and deleteContact removes
 * rows by property id. Each method opens the database and closes it before returning.
 */
package uk.co.jalvanor.jalvanor

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import uk.co.jalvanor.jalvanor.model.WishDataReteriving

class SqliteDatabase(mContext: Context) : SQLiteOpenHelper(mContext, "TimeTableSheet", null, 1) {
    private val TABLE_WISH_LIST = "ShaanProperty"
    private val KEY_ID = "countryName"
    private val KEY_IMAGE = "image"
    private val KEY_TITLE = "Content"
    private val KEY_PROPERTY_ID = "id"
    private val KEY_COUNTRY = "ids"
    private val KEY_BEDROOMS = "BedRoom"
    private val BATHROOM = "Bathrooom"
    private val CONTENT_KEY = "content_main"

    override fun onCreate(db: SQLiteDatabase?) {
        // This column order sets the positions getALLDATA reads: 0 key, 1 image, 2 title, 3
        // bathroom, 4 content, 5 country, 6 property id, 7 bedrooms. Reordering the columns means
        // changing those indexes too.
        val createTable = "CREATE TABLE " + TABLE_WISH_LIST + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_IMAGE + " TEXT," + KEY_TITLE + " TEXT," + BATHROOM + " TEXT," + CONTENT_KEY + " TEXT," + KEY_COUNTRY + " TEXT," + KEY_PROPERTY_ID + " TEXT," + KEY_BEDROOMS + " TEXT)"
        Log.i("createTable", createTable)
        db!!.execSQL(createTable)
    }

    /**
     * Raising the version drops the table with all saved rows and recreates it empty.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db!!.execSQL("DROP TABLE IF EXISTS " + TABLE_WISH_LIST)
        onCreate(db)
    }


    /**
     * The key column is not set, so SQLite gives this INTEGER PRIMARY KEY the next row id; two
     * calls with the same propertyId store two rows.
     */
    fun addFav(image: String, title: String, country: String,
               propertyId: String, bedrooms: String, bathroom: String,
               content: String
    ) {
        val db = writableDatabase
        val contentValues = ContentValues()

        contentValues.put(KEY_IMAGE, image)
        contentValues.put(KEY_TITLE, title)
        contentValues.put(KEY_COUNTRY, country)
        contentValues.put(KEY_PROPERTY_ID, propertyId)
        contentValues.put(KEY_BEDROOMS, bedrooms)
        contentValues.put(BATHROOM, bathroom)
        contentValues.put(CONTENT_KEY, content)


        db.insert(TABLE_WISH_LIST, null, contentValues)

        Log.i("TIMETABLE", contentValues.toString())


        db.close()
    }


    fun getALLDATA(): List<WishDataReteriving> {

        val contactList = ArrayList<WishDataReteriving>()
        // Select All Query
        val selectQuery = "SELECT  * FROM " + TABLE_WISH_LIST

        val db = this.writableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // getString on the integer key returns its text form, e.g. 3 becomes "3".
                val rowId = cursor.getString(0)
                val image = cursor.getString(1)
                val title = cursor.getString(2)
                val bathrooms = cursor.getString(3)
                val content = cursor.getString(4)
                val country = cursor.getString(5)
                val propertyId = cursor.getString(6)
                val bedrooms = cursor.getString(7)
                contactList.add(WishDataReteriving(rowId, image, title, bathrooms, content, country, propertyId, bedrooms))
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return contactList
    }

    fun deleteContact(propertyId: String) {
        val db = this.writableDatabase
        // The value is bound, and every row whose property id equals it is removed, duplicates
        // included; if no row matches, nothing is removed.
        val deleteQuery = "DELETE FROM " + TABLE_WISH_LIST + " WHERE " + KEY_PROPERTY_ID + "=?"
        Log.i("ATTADANCESDELETE", deleteQuery)
        db.execSQL(deleteQuery, arrayOf<Any>(propertyId))

        db.close()

    }


    /**
     * Holds the same name passed to the constructor; the helper does not read this property
     * itself.
     */
    val DATABASE_NAME = "TimeTableSheet"

}
