/*
 * Shown by SplashScreen when nobody is signed in: one button opens LoginActivity, the other lets
 * the user browse as a guest in HomeActivity. It stays on the back stack, so the login screen's
 * back arrow returns here.
 */
package uk.co.jalvanor.jalvanor.View.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button

import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.View.HomeActivity
import uk.co.jalvanor.jalvanor.View.LoginActivity

class ChooseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose)
        findViewById<Button>(R.id.sign_in).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        findViewById<Button>(R.id.browse_guest).setOnClickListener {
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }
}
