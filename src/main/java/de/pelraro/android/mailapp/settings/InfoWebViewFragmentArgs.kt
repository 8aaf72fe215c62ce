/*
 * Navigation arguments of the info web view: a page position that has no default, and a dialog
 * flag that defaults to false. toBundle and fromBundle use the same keys, so a bundle built here
 * reads back into equal arguments.
 */
package de.pelraro.android.mailapp.settings

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of InfoWebViewFragment: which page ([position] 1-5) and whether it shows as a dialog. */
data class InfoWebViewFragmentArgs(val position: Int, val dialog: Boolean = false) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putInt("position", position)
        putBoolean("dialog", dialog)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InfoWebViewFragmentArgs {
            bundle.classLoader = InfoWebViewFragmentArgs::class.java.classLoader
            // If position is missing, reading fails with IllegalArgumentException instead of
            // falling back to 0.
            require(bundle.containsKey("position")) { "Required argument \"position\" is missing and does not have an android:defaultValue" }
            return InfoWebViewFragmentArgs(bundle.getInt("position"), bundle.getBoolean("dialog", false))
        }
    }
}
