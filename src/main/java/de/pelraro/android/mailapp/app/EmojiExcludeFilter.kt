package de.pelraro.android.mailapp.app

import android.text.InputFilter
import android.text.Spanned

/**
 * Input filter of the name fields (folder names): emoji, typed or pasted, are dropped, the other
 * characters of the input stay.
 */
class EmojiExcludeFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        var dropped = false
        for (i in start until end) {
            // Emoji are surrogate pairs or symbols of the "other symbol" category.
            val type = Character.getType(source[i])
            if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                dropped = true
            } else {
                kept.append(source[i])
            }
        }
        // null keeps the input as it is.
        return if (dropped) kept else null
    }
}
