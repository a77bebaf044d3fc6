/*
 * Shows a dialog that takes an email address, checks it against a local pattern and, if it passes,
 * asks the server to send that account's password. onCreateView finds the views and wires the
 * buttons: cancel closes the dialog and ok runs getDetails. getDetails validates the address and
 * hands it to getSendPassword, which builds the endpoint and reacts to the server's reply in
 * callbacks. The view fields are only set in onCreateView, so the button handlers depend on it
 * having run first.
 */
package uk.co.jalvanor.jalvanor.View.Dialog

import android.app.DialogFragment
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject
import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections

class ForgotPasswordDialog : DialogFragment(), NetworkConnections {
    var get_email: EditText? = null
    var ok: TextView? = null
    var cancel: TextView? = null
    var getResponse: StringRequest? = null
    var emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+".toRegex()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.activity_forgotpassword, container, false)
        get_email = view.findViewById(R.id.get_email)
        ok = view.findViewById(R.id.ok)
        cancel = view.findViewById(R.id.cancel)
        cancel!!.setOnClickListener {
            dismiss()
        }
        ok!!.setOnClickListener {
            getDetails()
        }
        return view
    }

    fun getDetails() {
        // Trimming keeps stray spaces from failing the pattern or ending up in the URL.
        val get_e = get_email!!.text.toString().trim()
        if (get_e.isEmpty()) {
            get_email!!.error = "Please Fill Your Email id"
        } else if (emailPattern.matches(get_e)) {
            Log.i("Empty", "Matched")
            getSendPassword(get_e)
        } else {
            get_email!!.error = "Please Check your Email id"
        }
    }

    fun getSendPassword(name: String) {
        val endPoint = Config.FORGOT_PASSWORD + name + "/"
        getResponse = sendPasswordRest(activity!!.applicationContext, endPoint, object : GetVolleyData {
            override fun Success(response: String) {
                Log.i("Jordan", response)
                // A body that is not JSON, or has no "id" key, makes JSONObject or getString
                // throw.
                val jobject = JSONObject(response)
                // The server answers with the string "null" as id when no account matches the address
                if (jobject.getString("id") == "null") {
                    Toast.makeText(activity, "please check your Email id ", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "please check your Registered Email  ", Toast.LENGTH_SHORT).show()
                    dismiss()
                }
            }

            override fun Error(error: VolleyError) {
                Log.i("Jordan", error.toString())
                // On a network error the dialog stays open and shows the raw error text.
                Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }
}
