/*
 * Exercises the signed-in tenant screens of ShanHomeActivity against BackendServer. Before each
 * test it starts the server, stores the login status and login id through PreferenceUtil as a
 * successful sign-in does, and builds the home activity, so every test begins past the login
 * screen. Tabs are opened by clicking their views and fragments are swapped with commitNow, which
 * runs synchronously. Results that depend on HTTP are awaited with waitUntil. receiptIntents
 * collects the intents that receipt cards start, openInvoice feeds each one to a fresh
 * InvoiceActivity, and the payment test follows on into PaymentActivity and its WebView client.
 */
package uk.co.jalvanor.jalvanor

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import uk.co.jalvanor.jalvanor.Utility.Config
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil
import uk.co.jalvanor.jalvanor.View.Dialog.PaymentInsertDialog
import uk.co.jalvanor.jalvanor.View.Fragments.AccountFragment
import uk.co.jalvanor.jalvanor.View.Fragments.FragmentTenantDetails
import uk.co.jalvanor.jalvanor.View.Fragments.ReceiptFragment
import uk.co.jalvanor.jalvanor.View.activity.InvoiceActivity
import uk.co.jalvanor.jalvanor.View.activity.PaymentActivity
import uk.co.jalvanor.jalvanor.View.activity.ShanHomeActivity
import uk.co.jalvanor.jalvanor.View.activity.SplashScreen
import uk.co.jalvanor.jalvanor.stubserver.BackendServer
import java.net.URL
import java.util.concurrent.TimeUnit

/** The signed-in tenant's jobs: account, receipts and invoice, paying rent. */
@RunWith(RobolectricTestRunner::class)
class TenantTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var home: ShanHomeActivity

    @Before
    fun signedIn() {
        BackendServer.start()
        // These are written before the activity is built, so they are in place from its first
        // lifecycle call.
        PreferenceUtil.saveStringValue(app, PreferenceUtil.LOGIN_STATUS, "true")
        PreferenceUtil.saveStringValue(app, PreferenceUtil.GET_IDS, "tenant.one@example.com")
        home = Robolectric.buildActivity(ShanHomeActivity::class.java).setup().get()
    }

    @Test
    fun accountShowsTheTenantAndSignOutReturnsToSplash() {
        home.findViewById<View>(R.id.accounts).performClick()
        // The id view may not be inflated yet, so ?. keeps the poll from throwing until the
        // account answer fills it.
        waitUntil { home.findViewById<TextView>(R.id.tenant_ids)?.text == "7" }
        assertEquals("tenant.one@example.com", home.findViewById<TextView>(R.id.tenant_room_show_email).text)
        // The rent keeps its fraction as "825.0", and the end date arrives in full here, not cut
        // to ten characters.
        assertEquals(listOf("825.0", "2026-08-31T00:00:00"),
                listOf(R.id.tenant_room_rent_get, R.id.tenant_room_end_get).map { home.findViewById<TextView>(it).text.toString() })
        // The account and details fragments are put in the container directly rather than through
        // tab clicks.
        home.supportFragmentManager.beginTransaction().replace(R.id.container, AccountFragment()).commitNow()
        waitUntil { home.findViewById<TextView>(R.id.name_text)?.text == "Alex Carter, Sam Carter" }
        home.supportFragmentManager.beginTransaction().replace(R.id.container, FragmentTenantDetails()).commitNow()
        home.findViewById<View>(R.id.sign_out).performClick()
        // The sign-out click is expected to show a confirmation, and getLatestAlertDialog returns
        // the most recently shown dialog.
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the positive button before the preference and activity checks.
        shadowOf(Looper.getMainLooper()).idle()
        // The default here is "true", so the check only passes if the stored status comes back as
        // "".
        assertEquals("", PreferenceUtil.loadStringValue(app, PreferenceUtil.LOGIN_STATUS, "true"))
        assertEquals(SplashScreen::class.java.name, waitForStartedActivity().component!!.className)
        assertTrue(home.isFinishing)
    }

    @Test
    fun leavingTheAccountBeforeItsRequestFailsIsSafe() {
        // Every request now gets 503, so the account request is bound to fail.
        BackendServer.unavailable = true
        try {
            home.findViewById<View>(R.id.accounts).performClick()
            home.supportFragmentManager.executePendingTransactions()
            // Switching to contacts before the failure arrives means the account fragment's
            // callback lands after it has left the screen.
            home.findViewById<View>(R.id.contacts).performClick()
            home.supportFragmentManager.executePendingTransactions()
            // Leaves time for the 503 to come back; the idle then delivers the callback. The test
            // has no assertions and passes as long as nothing throws.
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            BackendServer.unavailable = false
        }
    }

    /** Opens the receipts tab and returns the invoice intent of each receipt, in list order. */
    private fun receiptIntents(): List<Intent> {
        home.findViewById<View>(R.id.favorites).performClick()
        // The adapter is set only once the receipts have loaded, so its presence means the list is
        // ready.
        waitUntil { (home.supportFragmentManager.findFragmentById(R.id.container) as? ReceiptFragment)?.recycler_view?.adapter != null }
        val list = (home.supportFragmentManager.findFragmentById(R.id.container) as ReceiptFragment).recycler_view!!
        // Clicks must alternate with waitForStartedActivity: each call to nextStartedActivity
        // consumes one started intent, so the order of the result follows the list.
        return (0 until list.adapter!!.itemCount).map {
            // itemAt lays the list out at 1080 by 20000 pixels, so a view holder exists for each
            // position being clicked.
            list.itemAt(it).findViewById<View>(R.id.card_view).performClick()
            waitForStartedActivity()
        }
    }

    /**
     * Each call builds a new InvoiceActivity from the intent; the home activity is left as it was.
     */
    private fun openInvoice(intent: Intent) = Robolectric.buildActivity(InvoiceActivity::class.java, intent).setup().get()

    @Test
    fun receiptsOpenTheirInvoiceWithDatesCutAndPayHiddenWhenNothingIsDue() {
        val intents = receiptIntents()
        assertEquals(4, intents.size)
        assertTrue(intents.all { it.component!!.className == InvoiceActivity::class.java.name })
        // The match is on the exact string "0.0". BackendServer writes doubles with their
        // fraction, so a zero amount reaches the app as 0.0, not 0.
        val paid = intents.first { it.getStringExtra("amount_due") == "0.0" }
        val invoice = openInvoice(paid)
        val receiptDate = paid.getStringExtra("receipt_date")!!
        // The date must be longer than ten characters, or the cut checked below would prove
        // nothing.
        assertTrue(receiptDate.length > 10)
        // Only the first ten characters are shown; for example "2026-08-31T00:00:00" is shown as
        // "2026-08-31".
        assertEquals(receiptDate.substring(0, 10), invoice.receipt_get_text!!.text.toString())
        assertEquals(paid.getStringExtra("from_date")!!.substring(0, 10), invoice.het_from_date!!.text.toString())
        assertEquals(paid.getStringExtra("date_to")!!.substring(0, 10), invoice.get_date_to!!.text.toString())
        assertEquals(View.GONE, invoice.payment!!.visibility)
        // A receipt that still has an amount due keeps the pay button visible.
        assertEquals(View.VISIBLE, openInvoice(intents.first { it.getStringExtra("amount_due") != "0.0" }).payment!!.visibility)

        // a recreated view lists the receipts once
        val fragment = home.supportFragmentManager.findFragmentById(R.id.container) as ReceiptFragment
        // Detaching and reattaching destroys and recreates the fragment's view without replacing
        // the fragment, so a second load would show up as extra rows.
        home.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        home.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        waitUntil { fragment.recycler_view?.adapter != null }
        assertEquals(4, fragment.recycler_view!!.adapter!!.itemCount)
    }

    @Test
    fun payingRentPostsTheAmountAndLoadsThePaymentPage() {
        val due = receiptIntents().first { it.getStringExtra("amount_due") != "0.0" }
        val invoice = openInvoice(due)
        invoice.payment!!.performClick()
        // The payment dialog is shown under the tag "Show".
        waitUntil { invoice.fragmentManager.findFragmentByTag("Show") != null }
        val dialog = invoice.fragmentManager.findFragmentByTag("Show") as PaymentInsertDialog
        val ok = dialog.view!!.findViewById<View>(R.id.ok)
        ok.performClick()
        // An empty amount is refused on the field, and the test then goes on without waiting for
        // any request.
        assertEquals("Please Enter the Amount", dialog.amount!!.error.toString())
        dialog.amount!!.setText("650")
        ok.performClick()
        // PaymentActivity is started only after the backend has answered with a transaction id.
        val payment = waitForStartedActivity()
        // transactions returns a snapshot with the oldest first, so last() is the one this click
        // created.
        val transaction = BackendServer.transactions.last()
        assertEquals("650", transaction.amount)
        // BackendServer records "Pending" whenever the status field is blank or absent, so this
        // holds whether or not the app sends one.
        assertEquals("Pending", transaction.status)
        assertEquals(listOf("tenant.one@example.com", due.getStringExtra("id")), listOf(transaction.tenantID, transaction.receiptID))
        // The orderId handed to the payment screen must be the TransactionID the backend returned.
        assertEquals(transaction.id.toString(), payment.getStringExtra("orderId"))

        val activity = Robolectric.buildActivity(PaymentActivity::class.java, payment).setup().get()
        val webView = activity.findViewById<WebView>(R.id.payment_webview)
        val page = shadowOf(webView).lastLoadedUrl
        // The WebView must load the configured payment address with the amount and order id as its
        // query, in that order.
        assertEquals(Config.PAYMENT_URL + "?amount=650&orderid=" + transaction.id, page)
        // Fetches the same address over real HTTP; BackendServer's payment page echoes both the
        // amount and the order.
        val html = URL(page).readText()
        assertTrue(html.contains("650") && html.contains(transaction.id.toString()))

        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, page, null)
        // idleMainLooper advances the clock by a second, so any delayed posts from onPageStarted
        // get to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Starting the payment page itself must not leave the payment screen.
        assertNull(shadowOf(app).nextStartedActivity)
        // The agreement address of the payment gateway is the one that is expected to send the
        // tenant back to the home screen.
        client.onPageStarted(webView, "https://mdepayments.epdq.co.uk/ncol/test/order_Agree.asp", null)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(ShanHomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
