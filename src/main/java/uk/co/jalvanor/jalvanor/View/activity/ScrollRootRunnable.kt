package uk.co.jalvanor.jalvanor.View.activity

import android.view.View
import android.widget.ScrollView
import kotlin.jvm.internal.Ref

internal class ScrollRootRunnable(private val scrollRoot: Ref.ObjectRef<*>) : Runnable {

    override fun run() {
        (scrollRoot.element as ScrollView).fullScroll(View.FOCUS_UP)
    }
}
