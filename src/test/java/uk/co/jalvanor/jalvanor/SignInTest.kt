/*
 * Drives LoginActivity under Robolectric through its own views. Each test calls
 * BackendServer.start(), builds a fresh login activity and fills the email and password fields
 * through signIn, which also clicks login. It then reads the outcome from field errors, toasts,
 * the progress bar, the values PreferenceUtil keeps and the next activity the app started. Answers
 * to requests arrive asynchronously, so tests poll with waitUntil, waitForToast or
 * waitForStartedActivity rather than asserting straight after a click.
 */
package uk.co.jalvanor.jalvanor

import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import uk.co.jalvanor.jalvanor.Utility.PreferenceUtil
import uk.co.jalvanor.jalvanor.View.Dialog.ForgotPasswordDialog
import uk.co.jalvanor.jalvanor.View.LoginActivity
import uk.co.jalvanor.jalvanor.View.activity.ShanHomeActivity
import uk.co.jalvanor.jalvanor.stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var login: LoginActivity

    @Before
    fun setUp() {
        // start() returns at once after its first successful run in the JVM, so calling it before
        // every test costs nothing.
        BackendServer.start()
        // setup() runs the activity through create, start and resume, so findViewById finds the
        // inflated views.
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * Only types and clicks; each caller waits for the result it needs.
     */
    private fun signIn(email: String, password: String) {
        login.findViewById<EditText>(R.id.email_id).setText(email)
        login.findViewById<EditText>(R.id.password_id).setText(password)
        login.findViewById<View>(R.id.login).performClick()
    }

    @Test
    fun blankEmailIsFlaggedBeforeBlankPassword() {
        // A lone space is expected to count as a blank email, and the null password error shows
        // the email is checked first.
        signIn(" ", "")
        // The expected text ends in a space, so it must match the app's message character for
        // character.
        assertEquals("Email cannot be empty ", login.email_id!!.error.toString())
        assertNull(login.password_id!!.error)
        signIn("tenant.one@example.com", "")
        assertEquals("password", login.password_id!!.error.toString())
    }

    @Test
    fun wrongPasswordShowsSomethingWentWrong() {
        signIn("tenant.one@example.com", "wrong")
        waitForToast("Something went wrong")
        // "" is the default handed to loadStringValue, so a failed sign-in must leave no login
        // status stored.
        assertEquals("", PreferenceUtil.loadStringValue(app, PreferenceUtil.LOGIN_STATUS, ""))
    }

    @Test
    fun failedRequestStopsTheSpinnerAndSaysSo() {
        // While this flag is set, BackendServer answers every request with 503; it is shared by
        // the whole JVM, hence the reset in finally.
        BackendServer.unavailable = true
        try {
            signIn("tenant.one@example.com", "TenantOne#2026")
            waitForToast("Something went wrong")
            assertEquals(View.GONE, login.progressbar_circular!!.visibility)
        } finally {
            BackendServer.unavailable = false
        }
    }

    @Test
    fun rightPasswordStoresTheLoginAndOpensTenantHome() {
        signIn("tenant.one@example.com", "TenantOne#2026")
        assertEquals(ShanHomeActivity::class.java.name, waitForStartedActivity().component!!.className)
        assertEquals("true", PreferenceUtil.loadStringValue(app, PreferenceUtil.LOGIN_STATUS, ""))
        assertEquals("tenant.one@example.com", PreferenceUtil.loadStringValue(app, PreferenceUtil.GET_IDS, ""))
        // isFinishing shows the login screen closed itself after starting the home screen.
        assertTrue(login.isFinishing)
    }

    @Test
    fun forgotPasswordChecksTheAddressThenAsksTheBackend() {
        login.findViewById<View>(R.id.forgot_password).performClick()
        // The dialog is shown through the fragment manager and may not be attached yet, so poll
        // for it.
        waitUntil { login.fragmentManager.findFragmentByTag("") != null }
        val dialog = login.fragmentManager.findFragmentByTag("") as ForgotPasswordDialog
        val email = dialog.get_email!!
        dialog.ok!!.performClick()
        assertEquals("Please Fill Your Email id", email.error.toString())
        // A malformed address must be flagged on the field with a message different from the blank
        // case.
        email.setText("tenant.one@example")
        dialog.ok!!.performClick()
        assertEquals("Please Check your Email id", email.error.toString())
        email.setText("nobody@Mail.Example.co.uk")
        dialog.ok!!.performClick()
        // This toast differs from the field message only in case and a trailing space, so the
        // exact string tells the two paths apart.
        waitForToast("please check your Email id ")
        // For an address the backend does not know, the dialog stays open.
        assertTrue(dialog.isAdded)
        email.setText("tenant.one@example.com")
        dialog.ok!!.performClick()
        waitForToast("please check your Registered Email  ")
        // A known address dismisses the dialog once the answer has been handled.
        waitUntil { !dialog.isAdded }
    }
}
