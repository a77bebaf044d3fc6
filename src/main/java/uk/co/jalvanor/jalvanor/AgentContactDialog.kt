/*
 * Collects a name, phone number and message in a dialog, joins them with a property identifier
 * from the fragment arguments, and sends the result as one text body to Config.CONTACT_ADMIN.
 * onCreateView binds the input views and wires the button to getData, which checks the input and
 * passes the body to sendData. sendData shows a spinner, starts the request through sendMail and
 * keeps the returned request in getStringReqTwo. Its callbacks close the spinner, and they close
 * the dialog after a confirmed send or a network error.
 */
package uk.co.jalvanor.jalvanor

import android.app.DialogFragment
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import org.json.JSONObject

import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections

class AgentContactDialog : DialogFragment(),NetworkConnections {


    private var getStringReqTwo: StringRequest? = null
    private var full_name: EditText? = null
    private var email: EditText? = null
    private var phone: EditText? = null
    private var messgae: EditText? = null
    private var getPropertyNAme: String? = null
    private var contact: Button? = null


    fun getGetStringReqTwo(): StringRequest? {
        return getStringReqTwo
    }

    fun setGetStringReqTwo(getStringReqTwo: StringRequest?) {
        this.getStringReqTwo = getStringReqTwo
    }

    fun getFull_name(): EditText? {
        return full_name
    }

    fun setFull_name(full_name: EditText?) {
        this.full_name = full_name
    }

    fun getEmail(): EditText? {
        return email
    }

    fun setEmail(email: EditText?) {
        this.email = email
    }

    fun getPhone(): EditText? {
        return phone
    }

    fun setPhone(phone: EditText?) {
        this.phone = phone
    }

    fun getMessgae(): EditText? {
        return messgae
    }

    fun setMessgae(messgae: EditText?) {
        this.messgae = messgae
    }

    fun getGetPropertyNAme(): String? {
        return getPropertyNAme
    }

    fun setGetPropertyNAme(getPropertyNAme: String?) {
        this.getPropertyNAme = getPropertyNAme
    }

    fun getContact(): Button? {
        return contact
    }

    fun setContact(contact: Button?) {
        this.contact = contact
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_contact_agent, container, false)


        full_name = view.findViewById(R.id.full_name)
        phone = view.findViewById(R.id.phone)
        messgae = view.findViewById(R.id.messgae)
        contact = view.findViewById(R.id.contact)

        // Whoever builds the fragment must put the key "PropertyId" in its arguments; without
        // arguments the field stays null.
        if (arguments != null) {
            getPropertyNAme = arguments!!.getString("PropertyId")

        }

        contact!!.setOnClickListener { view -> getData() }



        return view
    }


    /**
     * Fields are trimmed, so input made only of spaces counts as empty; if any of the three is
     * empty, nothing is sent and no message is shown.
     */
    fun getData() {
        val fullName = full_name!!.text.toString().trim()
        val contact = phone!!.text.toString().trim()
        val message = messgae!!.text.toString().trim()

        if (fullName.isNotEmpty() && contact.isNotEmpty() && message.isNotEmpty()) {


            // The typed values and the title are escaped, so the markup reads them back unchanged
            val bookApointment = Html.fromHtml("Full Name : " + TextUtils.htmlEncode(fullName) + " <br>  Phone : " + TextUtils.htmlEncode(contact) + " <br>    Message:  " + TextUtils.htmlEncode(message) + " <br> Property Name: " + TextUtils.htmlEncode(getPropertyNAme.toString()) + " ")
            Log.i("AgentContact", bookApointment.toString())

            // toString on the parsed markup drops the tags, so each <br> becomes a line break in
            // the plain-text body that is logged and sent.
            sendData(bookApointment.toString(), Config.CONTACT_ADMIN)
        }
    }

    fun sendData(body: String, url: String) {

        // A new spinner is made on each call and captured by the callbacks below, which are the
        // only place it is dismissed.
        val progressBar = ProgressDialog(context)
        progressBar.setMessage("Sending Contact info")
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)

        progressBar.show()

        // activity!! requires the fragment to be attached when sending starts.
        getStringReqTwo = sendMail(activity!!.applicationContext, body, url, object : GetVolleyData {
            override fun Success(response: String) {
                Log.i("GetResponse", response)

                // The response must be a JSON object with a string field "message"; otherwise
                // JSONObject or getString throws JSONException.
                val responseObject = JSONObject(response)

                val message = responseObject.getString("message")

                // Only this exact text closes the dialog; any other message is shown in a toast
                // while the dialog stays open for another try.
                if (message.equals("Message Sent Successfully")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    progressBar.dismiss()
                    dialog.dismiss()
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    progressBar.dismiss()
                }

            }

            // A network error closes both the spinner and the dialog without a toast, so the typed
            // input is lost.
            override fun Error(error: VolleyError) {
                progressBar.dismiss()
                dialog.dismiss()
            }


        })


    }

}
