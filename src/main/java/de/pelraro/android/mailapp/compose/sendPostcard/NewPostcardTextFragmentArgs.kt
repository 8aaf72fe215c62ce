/*
 * Carries the postcard text between screens in a Bundle under the key "text". fromBundle reads it
 * back as non-null, using "" when the key is missing or holds null.
 */
package de.pelraro.android.mailapp.compose.sendPostcard

import android.os.Bundle
import androidx.navigation.NavArgs

/** Navigation argument of the postcard's text editor: the text so far. */
data class NewPostcardTextFragmentArgs(val text: String = "") : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("text", text)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewPostcardTextFragmentArgs {
            bundle.classLoader = NewPostcardTextFragmentArgs::class.java.classLoader
            return NewPostcardTextFragmentArgs(bundle.getString("text") ?: "")
        }
    }
}
