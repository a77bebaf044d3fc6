package uk.co.jalvanor.jalvanor

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import uk.co.jalvanor.jalvanor.model.WishDataReteriving

class SqliteDatabase(mContext: Context) : SQLiteOpenHelper(mContext, "TimeTableSheet", null, 1) {
    private val TABLE_STUDENT = "ShaanProperty"
    private val KEY_ID = "countryName"
    private val KEY_Name = "image"
    private val KEY_IMAGE = "Content"
    private val KEY_IDSSxx = "id"
    private val KEY_IDSS = "ids"
    private val SECTION_CODE = "BedRoom"
    private val BATHROOM = "Bathrooom"
    private val CONTENT_KEY = "content_main"

    override fun onCreate(db: SQLiteDatabase?) {
        val createTable = "CREATE TABLE " + TABLE_STUDENT + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_Name + " TEXT," + KEY_IMAGE + " TEXT," + BATHROOM + " TEXT," + CONTENT_KEY + " TEXT," + KEY_IDSS + " TEXT," + KEY_IDSSxx + " TEXT," + SECTION_CODE + " TEXT)"
        Log.i("createTable", createTable)
        db!!.execSQL(createTable)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db!!.execSQL("DROP TABLE IF EXISTS " + TABLE_STUDENT)
        onCreate(db)
    }


    fun addFav(period: String, day: String, subject: String,
               subjectName: String, sectionCode: String, bathroom: String,
               content: String
    ) {
        val db = writableDatabase
        val contentValues = ContentValues()

        contentValues.put(KEY_Name, period)
        contentValues.put(KEY_IMAGE, day)
        contentValues.put(KEY_IDSS, subject)
        contentValues.put(KEY_IDSSxx, subjectName)
        contentValues.put(SECTION_CODE, sectionCode)
        contentValues.put(BATHROOM, bathroom)
        contentValues.put(CONTENT_KEY, content)


        db.insert(TABLE_STUDENT, null, contentValues)

        Log.i("TIMETABLE", contentValues.toString())


        db.close()
    }


    fun getALLDATA(): List<WishDataReteriving> {

        val contactList = ArrayList<WishDataReteriving>()
        // Select All Query
        val selectQuery = "SELECT  * FROM " + TABLE_STUDENT

        val db = this.writableDatabase
        val cursor = db.rawQuery(selectQuery, null)
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                val period = cursor.getString(0)
                val day = cursor.getString(1)
                val periodTime = cursor.getString(2)
                val subject = cursor.getString(3)
                val teacher = cursor.getString(4)
                val BedRoom = cursor.getString(5)
                val Bathroom = cursor.getString(6)
                val Content_main = cursor.getString(7)
                contactList.add(WishDataReteriving(period, day, periodTime, subject, teacher, BedRoom, Bathroom, Content_main))
            } while (cursor.moveToNext())
        }
        cursor.close()
        db.close()
        return contactList
    }

    fun deleteContact(mSectionCode: String) {
        val db = this.writableDatabase
        val deleteQuery = "DELETE FROM " + TABLE_STUDENT + " WHERE " + KEY_IDSSxx + "=?"
        Log.i("ATTADANCESDELETE", deleteQuery)
        db.execSQL(deleteQuery, arrayOf<Any>(mSectionCode))

        db.close()

    }


    val DATABASE_NAME = "TimeTableSheet"

}
