package de.pelraro.android.mailapp.calendar

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps a repeat interval field at 1 or more: empty text or values below 1 are reset to "1".
 * Setting "1" fires this watcher again, but the check then passes, so it does not loop.
 */
class IntervalTextWatcher(private val txtInterval: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // ignored
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if ((s?.toString()?.toIntOrNull() ?: 0) < 1) {
            txtInterval.setText("1")
        }
    }

    override fun afterTextChanged(s: Editable) {
        // ignored
    }
}
