/*
 * Shows a full-screen splash and starts Crashlytics through Fabric. After Time milliseconds it
 * opens ShanHomeActivity if the stored login status is exactly "true", and ChooseActivity
 * otherwise. Either way it finishes itself, so pressing back does not return here.
 */
package uk.co.jalvanor.jalvanor.View.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil

class SplashScreen : AppCompatActivity() {

    /**
     * Delay in milliseconds: 1500 gives 1.5 seconds.
     */
    var Time: Long = 1500
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.splash_activity)
        // Read once before the delay, so a change during the wait is not seen. Any value other
        // than "true", including the default, leads to ChooseActivity.
        val loginStatus = PreferenceUtil.loadStringValue(applicationContext, PreferenceUtil.LOGIN_STATUS, "")
        Handler().postDelayed({
            if (loginStatus == "true") {
                val intent = Intent(applicationContext, ShanHomeActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(applicationContext, ChooseActivity::class.java)
                startActivity(intent)
                finish()
            }
        }, Time)
    }
}
