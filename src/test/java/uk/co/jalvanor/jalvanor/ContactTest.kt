/*
 * Drives the contact form through HomeActivity's contacts tab against BackendServer. Pressing send
 * while fields are empty must flag the first empty one with its own error, so the loop fills the
 * fields one by one and checks each message in turn. A send while the server is unavailable must
 * show one toast and keep the typed text. The next send must reach the server with every value and
 * clear the form.
 */
package uk.co.jalvanor.jalvanor

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import uk.co.jalvanor.jalvanor.View.HomeActivity
import uk.co.jalvanor.jalvanor.View.activity.ContactFragment
import uk.co.jalvanor.jalvanor.stubserver.BackendServer

@RunWith(RobolectricTestRunner::class)
class ContactTest {
    @Test
    fun contactFormFlagsItsFieldsInOrderThenSendsAndClears() {
        BackendServer.start()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.contacts).performClick()
        // Waits until push, the send button, is bound, so the fragment's views exist before use.
        waitUntil { (home.supportFragmentManager.findFragmentById(R.id.container) as? ContactFragment)?.push != null }
        val form = home.supportFragmentManager.findFragmentById(R.id.container) as ContactFragment
        val fields = listOf(form.full_name!! to "Ann Lee", form.email!! to "ann@example.com", form.phone!! to "07700 900123",
                form.best_time!! to "Evenings", form.subject!! to "Two bedrooms", form.messgae!! to "Please call me")
        val errors = listOf("Please Enter Your Name ", "Please Enter Your Email Address", "Please Enter Your Phone Number",
                "Best Time To Call", "Please Enter Basic Needs", "Please Enter Message")
        // Each pass presses send while field index is still empty and checks that field's error,
        // then fills it; on the third pass, for example, name and email are filled, so the phone
        // error must show.
        for ((index, field) in fields.withIndex()) {
            form.push!!.performClick()
            assertEquals(errors[index], field.first.error.toString())
            field.first.setText(field.second)
        }
        // Reset in finally, so a failed wait cannot leave the server down for later tests.
        BackendServer.unavailable = true
        try {
            form.push!!.performClick()
            // The progress dialog closing marks the end of the failed request.
            waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        } finally {
            BackendServer.unavailable = false
        }
        // Exactly one toast, with the fields still filled, shows that the failure kept the user's
        // input.
        assertTrue(ShadowToast.shownToastCount() == 1 && fields.all { it.first.text.isNotEmpty() })
        form.push!!.performClick()
        waitForToast("Message Sent Successfully")
        val message = BackendServer.messages.last()
        // The stored message must hold every typed value, and afterwards every field must be
        // empty.
        assertTrue(fields.all { message.contains(it.second) })
        assertTrue(fields.all { it.first.text.isEmpty() })
    }
}
