/*
 * Collects an email and password, checks that neither is blank, then sends them to the login
 * endpoint and routes the user by the server's reply. onCreate binds the views and wires three
 * clicks: back, a forgot-password dialog, and the login button, which calls getLoginData.
 * getLoginData validates the trimmed fields and passes them to CheckLoginStatus, which starts a
 * spinning progress bar and issues the request through callLoginApi. When IsAuthenticated is
 * "true", it stores the login status and email in preferences, opens ShanHomeActivity and
 * finishes; any other reply hides the spinner and shows a toast.
 */
package uk.co.jalvanor.jalvanor.View

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.VolleyError

import fr.castorflex.android.circularprogressbar.CircularProgressBar
import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

import org.json.JSONObject

import uk.co.jalvanor.jalvanor.CallBacks.GetVolleyData
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil
import uk.co.jalvanor.jalvanor.View.Dialog.ForgotPasswordDialog
import uk.co.jalvanor.jalvanor.View.activity.ShanHomeActivity
import uk.co.jalvanor.jalvanor.VolleyService.NetworkConnections

class LoginActivity : AppCompatActivity(), NetworkConnections {

    /**
     * Nullable until onCreate assigns it, so later methods dereference it with !! and depend on
     * onCreate having run first.
     */
    var email_id: EditText? = null

    var password_id: EditText? = null

    var login: AppCompatButton? = null

    var progressbar_circular: CircularProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Hides the status bar so the login layout fills the whole screen.
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        email_id = findViewById(R.id.email_id)
        password_id = findViewById(R.id.password_id)
        val button = findViewById<AppCompatButton>(R.id.login)
        val inputPassword = findViewById<TextInputLayout>(R.id.input_layout_password)
        progressbar_circular = findViewById(R.id.progressbar_circular)
        val forgotpwd = findViewById<TextView>(R.id.forgot_password)
        val backPress = findViewById<ImageView>(R.id.back)
        forgotpwd.setOnClickListener {
            // Uses the platform fragmentManager rather than the support one, so
            // ForgotPasswordDialog must be a platform dialog fragment.
            val fm = fragmentManager
            val dialog = ForgotPasswordDialog()
            dialog.show(fm, "")
        }
        backPress.setOnClickListener {
           onBackPressed()
        }
        button.setOnClickListener { v ->
            when (v.id) {
                R.id.login -> {
                    getLoginData()
                }
            }
        }
    }

    @SuppressLint("NewApi", "ResourceAsColor")
    fun getLoginData() {
        var emailID = email_id!!.text.toString().trim()
        var passwordID = password_id!!.text.toString().trim()

        // Email is checked before password, so one tap flags at most one field; with both fields
        // empty, only the email gets the error and tint.
        if (emailID.length == 0) {
            email_id?.setError("Email cannot be empty ")
            email_id?.backgroundTintList = (ColorStateList.valueOf(resources.getColor(R.color.colorYellow)))
            email_id?.setHintTextColor(resources.getColor(R.color.colorAccent))

        } else if (passwordID.length == 0) {
            password_id?.setError("password")
            password_id?.backgroundTintList = (ColorStateList.valueOf(resources.getColor(R.color.colorYellow)))
            password_id?.setHintTextColor(resources.getColor(R.color.colorAccent))
        } else {
            CheckLoginStatus(emailID, passwordID)
        }

    }

    fun CheckLoginStatus(getEmailIds: String, getPasswordIds: String) {
        (progressbar_circular!!.indeterminateDrawable as CircularProgressDrawable).start()
        progressbar_circular!!.setVisibility(View.VISIBLE)
        callLoginApi(this, getEmailIds, getPasswordIds, Config.LOGIN_URL, object : GetVolleyData {
            override fun Success(response: String) {
                var jsonObject: JSONObject = JSONObject(response)
                // org.json's getString throws if IsAuthenticated is missing; a boolean true reads
                // back as the string "true".
                var status = jsonObject.getString("IsAuthenticated")
                if (status.equals("true")) {
                    (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                    progressbar_circular!!.setVisibility(View.GONE)
                    Toast.makeText(applicationContext, "Successfully Login", Toast.LENGTH_SHORT).show()
                    val intent = Intent(applicationContext, ShanHomeActivity::class.java)
                    // The status and email are saved before the home screen starts, so that screen
                    // can read them; finish then drops the login screen from the back stack.
                    PreferenceUtil.saveStringValue(applicationContext, PreferenceUtil.LOGIN_STATUS, status)
                    PreferenceUtil.saveStringValue(applicationContext, PreferenceUtil.GET_IDS, getEmailIds)
                    startActivity(intent)
                    finish()

                } else {
                    (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                    progressbar_circular!!.setVisibility(View.GONE)
                    Toast.makeText(applicationContext, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }

            // A network or server failure stops the progress bar and tells the user.
            override fun Error(error: VolleyError) {
                Log.i("Error", error.toString())
                (progressbar_circular?.indeterminateDrawable as CircularProgressDrawable).progressiveStop()
                progressbar_circular!!.setVisibility(View.GONE)
                Toast.makeText(applicationContext, "Something went wrong", Toast.LENGTH_SHORT).show()
            }

        })
    }
}
