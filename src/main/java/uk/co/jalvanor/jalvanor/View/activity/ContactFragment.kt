/*
 * Collects a contact form, checks that every field is filled, and posts the combined text to the
 * contact address through the inherited sendMail, keeping the request in a field. While the
 * request runs, a spinner dialog is shown, and both callbacks dismiss it. The response is read as
 * JSON, and its message is shown as a toast. The fields are cleared only when that message matches
 * the expected success text.
 */
package uk.co.jalvanor.jalvanor.View.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment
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
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ContactFragment : Fragment(), NetworkConnections {


    /**
     * The view fields stay null until onViewCreated binds them, and getData and refreshView
     * dereference them with !!, so those methods may only run after the view exists.
     */
    var best_time: EditText? = null
    var full_name: EditText? = null
    var email: EditText? = null
    var phone: EditText? = null
    var subject: EditText? = null
    var messgae: EditText? = null
    var push: Button? = null

    /**
     * Holds the request that sendMail returns, so it is kept after sendData returns.
     */
    var getStringReqTwo: StringRequest? = null




    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View? {

        // Passing false for attachToRoot leaves adding the inflated view to the fragment
        // machinery.
        return inflater.inflate(R.layout.activity_contact, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        full_name = view.findViewById(R.id.full_name)
        email = view.findViewById(R.id.email)
        phone = view.findViewById(R.id.phone)
        best_time = view.findViewById(R.id.best_time)
        subject = view.findViewById(R.id.subject)
        messgae = view.findViewById(R.id.messgae)
        push = view.findViewById(R.id.push)
        // Each click validates and, if the fields pass, sends a new request.
        push!!.setOnClickListener {

            getData()

        }

    }


    fun getData(){

        val name = full_name!!.text.toString().trim()
        val Email = email!!.text.toString().trim()
        val phones = phone!!.text.toString().trim()
        val besTime = best_time!!.text.toString().trim()
        val Subject = subject!!.text.toString().trim()
        val Message = messgae!!.text.toString().trim()



        // Only the first empty field is flagged on each click. For example, if the name is filled
        // and the email is blank, the email field gets focus and an error, and the later fields
        // are not checked. Because of the trim, a field holding only spaces counts as empty.
        if (name.isEmpty()){
            full_name!!.requestFocus()
            full_name!!.error = "Please Enter Your Name "
        }else if (Email.isEmpty()){
            email!!.requestFocus()
            email!!.error = "Please Enter Your Email Address"
        }else if (phones.isEmpty()){
            phone!!.requestFocus()
            phone!!.error = "Please Enter Your Phone Number"
        }else if (besTime.isEmpty()){
            best_time!!.requestFocus()
            best_time!!.error = "Best Time To Call"
        }else if (Subject.isEmpty()){
            subject!!.requestFocus()
            subject!!.error = "Please Enter Basic Needs"
        }else if (Message.isEmpty()){
            messgae!!.requestFocus()
            messgae!!.error = "Please Enter Message"
        }else{


            // The typed values are escaped, so the markup reads them back unchanged
            val query = Html.fromHtml("Full Name : ${TextUtils.htmlEncode(name)} <br> Email: ${TextUtils.htmlEncode(Email)}  <br> Phone : ${TextUtils.htmlEncode(phones)} <br>  Best Time To Call : ${TextUtils.htmlEncode(besTime)}  <br> Subject : ${TextUtils.htmlEncode(Subject)} <br>  Message:  ${TextUtils.htmlEncode(Message)} ")

            // Converting the Spanned result to a String turns each br tag into a line break and
            // decodes the escaped characters, so plain text is sent.
            sendData(query.toString(),Config.CONTACT_ADMIN)
        }

    }



    fun  sendData(body: String,url : String){



        // The dialog is local and is captured by both callbacks, which each dismiss it.
        val progressBar =  ProgressDialog(getContext())
        progressBar.setMessage("Sending Contact info")
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressBar.show()



        // The application context is what reaches sendMail, not the fragment's own context.
        val mExactLoc = activity!!.applicationContext



        getStringReqTwo = sendMail(mExactLoc,body,url, object : GetVolleyData {
            override fun Success(response: String) {

                Log.i("GetResponse",response)

                val obj = JSONObject(response)
                val Message = obj.getString("message")

                // Success needs this exact string. Any other message is still shown, but the
                // fields keep their text so the user can retry.
                if (Message == "Message Sent Successfully"){
                    Toast.makeText(getContext(),Message,Toast.LENGTH_SHORT).show()
                    progressBar.dismiss()
                    refreshView()
                }else{
                    Toast.makeText(getContext(),Message,Toast.LENGTH_SHORT).show()
                    progressBar.dismiss()
                }




            }

            // On a Volley failure, the dialog closes, the error text is shown, and the form is
            // left unchanged.
            override fun Error(error: VolleyError) {

                Log.i("GetResponse",error.toString())
                progressBar.dismiss()
                Toast.makeText(getContext(),error.toString(),Toast.LENGTH_SHORT).show()
            }


        })



    }

    /**
     * Clears every field after a confirmed send, so the next submission starts from an empty form.
     */
    fun refreshView(){
        full_name!!.setText("")
        email!!.setText("")
        phone!!.setText("")
        best_time!!.setText("")
        subject!!.setText("")
        messgae!!.setText("")
    }



    override fun onDestroy() {
        super.onDestroy()




    }
}
