/*
 * Holds one process-wide Volley RequestQueue, built from the application context and handed out
 * through getInstance.
 */
package uk.co.jalvanor.jalvanor.VolleyService

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleyInstance constructor(context: Context) {

    // a singleton: every request shares the one queue and its dispatcher threads

    private var ctx = context

    var requestQueue: RequestQueue? = Volley.newRequestQueue(ctx.applicationContext)
        get() {
            if (field == null) {
                field = Volley.newRequestQueue(ctx.applicationContext)
            }
            return field;
        }
        private set

    companion object {
        var vInstance: VolleyInstance? = null

        /**
         * Synchronized so that concurrent first calls create only one instance and one queue.
         */
        @Synchronized
        fun getInstance(context: Context): VolleyInstance {
            if (vInstance == null) {
                // Storing the application context keeps the singleton from holding on to an
                // Activity.
                vInstance = VolleyInstance(context.applicationContext)
            }
            return vInstance!!
        }
    }

    fun <T> addToRequestQue(request: Request<T>) {

        requestQueue?.add(request);
    }
}
