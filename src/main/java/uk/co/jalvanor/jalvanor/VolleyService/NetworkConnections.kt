/*
 * Gives any implementing class ready-made calls that send HTTP requests through the shared Volley
 * queue from VolleyInstance and pass the reply body, as a string, to a GetVolleyData callback.
 * Each call follows the same path: get the queue, build a StringRequest, route replies to Success
 * and failures to Error, then enqueue it. The three POST calls carry a form-encoded body from a
 * map filled before the request is built, while the GET calls put everything in the given url.
 * Most calls return the enqueued request so the caller keeps a handle to it.
 */
package uk.co.jalvanor.jalvanor.VolleyService

import android.content.Context
import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil

/**
 * Declared as an interface with method bodies, so an implementing class inherits every call
 * without overriding any; it holds no state of its own.
 */
interface NetworkConnections {

    /**
     * Posts name and password as the form fields LoginId and Password; it returns nothing, so the
     * outcome reaches the caller only through getVolleyData.
     */
    fun callLoginApi(mContext: Context, name: String, password: String, url: String, getVolleyData: GetVolleyData) {

        var params = HashMap<String, String>();

        params.put("LoginId", name);
        params.put("Password", password);

        // Only the key set is logged, so the password value is not written to the log.
        Log.i("networkConnections", params.keys.toString())

        // The getter rebuilds the queue whenever its field is null, so this non-null assertion
        // does not fail; every call below opens the same way.
        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        // An anonymous subclass is needed because the form body and its content type come from
        // overridden methods, not from constructor arguments.
        var stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response ->
                    getVolleyData.Success(response)
                },
                Response.ErrorListener {
                    // Volley calls these listeners on the main thread once the request ends; Error
                    // also receives non-2xx replies as a VolleyError.
                    getVolleyData.Error(it)
                }) {
            override fun getBodyContentType(): String {
                // Matches how Volley encodes the getParams map: for name a and password b the body
                // is LoginId=a&Password=b, in the HashMap's iteration order.
                return "application/x-www-form-urlencoded"
            }

            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                // Volley reads this map only when it builds the body at dispatch, so it sees the
                // values put in above.
                return params
            }
        }
        // Enqueueing starts the request asynchronously, so the method returns before any reply
        // arrives.
        queue.add(stringRequest);
    }


    /**
     * Plain GET of url that also logs the reply and any error under the ShanProperty tag before
     * forwarding them.
     */
    fun callShanProperty(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {

        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        var stringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener { response ->
                    Log.i("ShanProperty", response.toString())
                    getVolleyData.Success(response)
                },
                Response.ErrorListener {
                    Log.i("ShanProperty", it.toString())
                    getVolleyData.Error(it)
                });

        queue.add(stringRequest);

        // Returned after enqueueing so a caller can keep it, for example to cancel it later.
        return stringRequest;
    }


    fun callShanPropertyFeatured(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {

        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        var stringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener { response ->
                    getVolleyData.Success(response)
                },
                Response.ErrorListener {
                    getVolleyData.Error(it)
                });

        queue.add(stringRequest);

        return stringRequest;
    }


    fun getProprtyDetails(mContext: Context, url: String, getVolleyData: GetVolleyData) {

        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        var stringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener { response ->
                    getVolleyData.Success(response)
                },
                Response.ErrorListener {
                    getVolleyData.Error(it)
                });
        queue.add(stringRequest);
    }


    fun getAgents(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {

        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        var stringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener { response ->
                    getVolleyData.Success(response)
                },
                Response.ErrorListener {
                    getVolleyData.Error(it)
                });
        queue.add(stringRequest);

        return stringRequest
    }


    fun getTenantDetails(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {

        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        var stringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener { response ->
                    getVolleyData.Success(response)
                },
                Response.ErrorListener {
                    getVolleyData.Error(it)
                });
        queue.add(stringRequest);

        return stringRequest
    }


    fun getReceipt(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest {

        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        var stringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener { response ->
                    getVolleyData.Success(response)
                },
                Response.ErrorListener {
                    getVolleyData.Error(it)
                });
        queue.add(stringRequest);

        return stringRequest
    }


    fun getSearch(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest? {

        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        var stringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener { response ->

                    getVolleyData.Success(response.toString());
                },
                Response.ErrorListener {
                    getVolleyData.Error(it);
                });

        queue.add(stringRequest);

        return stringRequest;
    }

    fun sendPasswordRest(mContext: Context, url: String, getVolleyData: GetVolleyData): StringRequest? {

        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        var stringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener { response ->

                    getVolleyData.Success(response.toString());
                },
                Response.ErrorListener {
                    getVolleyData.Error(it);
                });

        queue.add(stringRequest);

        return stringRequest;
    }

    /**
     * Sends name as the bodyHtml form field; Volley URL-encodes the value, so any HTML markup
     * travels as escaped text.
     */
    fun sendMail(mContext: Context, name: String, url: String, getVolleyData: GetVolleyData): StringRequest {

        var params = HashMap<String, String>();

        params.put("bodyHtml", name);

        Log.i("networkConnections", params.toString())

        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        var stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response ->
                    getVolleyData.Success(response)
                },
                Response.ErrorListener {
                    getVolleyData.Error(it)
                }) {
            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded"
            }

            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                return params
            }
        }
        queue.add(stringRequest);
        return stringRequest
    }

    /**
     * Posts a payment record made of the stored tenant id, the given receipt ids and amount, and a
     * status fixed to Pending.
     */
    fun getIdsBeforePayment(mContext: Context, ids: String, amount: String, url: String, getVolleyData: GetVolleyData): StringRequest {

        var params = HashMap<String, String>();

        // The tenant id is read from preferences under PreferenceUtil.GET_IDS; if nothing is
        // stored there, the default passed here is sent.
        params.put("tenantID", PreferenceUtil.loadStringValue(mContext, PreferenceUtil.GET_IDS, ""));
        params.put("receiptID", ids);
        params.put("amount", amount);
        params.put("status", "Pending");

        Log.i("networkConnections", params.toString())

        var queue = VolleyInstance.getInstance(mContext).requestQueue!!;

        var stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response ->
                    getVolleyData.Success(response)
                },
                Response.ErrorListener {
                    getVolleyData.Error(it)
                }) {
            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded"
            }

            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                // Returns the map built at call time, so a later change to the stored tenant id
                // does not affect this request.
                return params
            }
        }
        queue.add(stringRequest);
        return stringRequest
    }
}
