package uk.co.jalvanor.jalvanor

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until [done] holds: Volley answers on it from its own threads. */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun waitForToast(text: String) = waitUntil { ShadowToast.showedToast(text) }

/** Lays the list out at a phone's size and returns its item at [position]. */
fun RecyclerView.itemAt(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The next activity the app started, once it has started one. */
fun waitForStartedActivity(): android.content.Intent {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    var started: android.content.Intent? = null
    waitUntil { started = shadowOf(app).nextStartedActivity; started != null }
    return started!!
}
