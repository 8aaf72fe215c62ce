/*
 * Wraps click handlers so that a click coming within a set time of the last accepted click is
 * dropped; it works as a View extension and as a plain function for Java callers.
 */
package de.pelraro.android.mailapp.utilities

import android.os.SystemClock
import android.view.View

/** Swallows clicks that follow the previous one within [interval] ms (double taps open screens twice). */
class SafeClickListener(
    private val interval: Long = 1000,
    private val onSafeClick: (View) -> Unit,
) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // Zero means no click has happened yet. A dropped click leaves lastClick as it was, so
        // with 1000 ms, clicks at 5000, 5600 and 6100 run the first and the third.
        if (lastClick != 0L && now - lastClick < interval) {
            return
        }
        lastClick = now
        onSafeClick(v)
    }
}

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener(onSafeClick = onSafeClick))
}

@JvmName("setSafeOnClickListenerOn")
fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) {
    view.setSafeOnClickListener(onSafeClick)
}
