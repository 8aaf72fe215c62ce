package de.pelraro.android.mailapp.utilities

import android.view.View

/** A long-click listener from a lambda; its result says whether the long click was consumed. */
fun View.setMyLongClickListener(onLongClick: (View) -> Boolean) {
    setOnLongClickListener { onLongClick(it) }
}

@JvmName("setMyLongClickListenerOn")
fun setMyLongClickListener(view: View, onLongClick: (View) -> Boolean) {
    view.setMyLongClickListener(onLongClick)
}
