package de.pelraro.android.mailapp.compose.sendPostcard

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments of the postcard screen, all optional: the text ([body]), the image ([fileName],
 * a local path from a share); [share]: opened by a share, so leaving closes the task.
 */
data class NewPostcardFragmentArgs(
    val body: String? = null,
    val fileName: String? = null,
    val share: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("body", body)
        result.putString("fileName", fileName)
        result.putBoolean("share", share)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewPostcardFragmentArgs {
            bundle.classLoader = NewPostcardFragmentArgs::class.java.classLoader
            return NewPostcardFragmentArgs(bundle.getString("body"), bundle.getString("fileName"), bundle.getBoolean("share", false))
        }
    }
}
