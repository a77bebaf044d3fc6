/*
 * Volley result callback: the response body on success, the VolleyError otherwise.
 */
package uk.co.jalvanor.jalvanor.CallBacks

import com.android.volley.VolleyError

interface GetVolleyData {
    fun Success(response: String)
    fun Error(error: VolleyError)
}
