/*
 * Runnable that, each time it runs, scrolls the held ScrollView all the way to its top.
 */
package uk.co.jalvanor.jalvanor.View.activity

import android.view.View
import android.widget.ScrollView

internal class ScrollRootRunnable(private val scrollRoot: ScrollView) : Runnable {

    override fun run() {
        scrollRoot.fullScroll(View.FOCUS_UP)
    }
}
