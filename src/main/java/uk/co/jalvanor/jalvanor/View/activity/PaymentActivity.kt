/*
 * Opens a payment page in a WebView, passing the amount and order id from the intent extras as
 * query parameters. It then watches page loads for the gateway's accept page. When that page
 * starts loading, MyBrowser calls goToHomeScreen, which opens ShanHomeActivity after one second
 * and closes this screen. The other WebViewClient hooks only log and defer to the default
 * behaviour.
 */
package uk.co.jalvanor.jalvanor.View.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import uk.co.jalvanor.jalvanor.R
import uk.co.jalvanor.jalvanor.Utility.Config

class PaymentActivity : AppCompatActivity() {
     var back: ImageView? = null
     var getOrderId:String?=null
     var getAmount:String?=null
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        val webView: WebView = findViewById(R.id.payment_webview)
         findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
         val extras = intent.extras
         if (extras != null) {
             getOrderId = extras.getString("orderId")
             getAmount = extras.getString("amount")
             Log.i("PaymentActivity","getOrderId"+getAmount)
         }
        // If the extras are missing, both values stay null and are concatenated as the text
        // "null"; neither value is URL-encoded.
        val mainUrl = Config.PAYMENT_URL+"?amount="+getAmount+"&orderid="+getOrderId
        Log.i("MAkeUrl",mainUrl)
        webView.loadUrl(mainUrl)
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.webViewClient = MyBrowser()

    }

    private inner class MyBrowser : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            // Reaching the gateway's accept page means the payment went through
            if (url == "https://mdepayments.epdq.co.uk/ncol/test/order_Agree.asp"){
                Log.d("Sucess","Sucess")
                // The match is exact string equality, so the accept page reached with a query
                // string or a different path does not trigger it.
                goToHomeScreen()

            }else{
                Log.d("failure","failure")

            }




        }


        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }


        override fun onPageFinished(view: WebView?, url: String?) {
            Log.d("WebView", "your current url when webpage loading.. finish$url")
            super.onPageFinished(view, url)
        }


        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Log.d("shorideUrlLoading", "$request")
            return super.shouldOverrideUrlLoading(view, request)
        }


    }

    /**
     * The Handler runs on the calling thread's looper. After 1000 ms it starts ShanHomeActivity
     * and finishes this activity, so going back does not return to the payment page.
     */
    fun goToHomeScreen() {
        Handler().postDelayed({
            val intent = Intent(this@PaymentActivity, ShanHomeActivity::class.java)
            startActivity(intent)
            finish()
        }, 1000)


    }
}
