/*
 * Carries the share intent into the share screen: toBundle stores it under the key "intent" and
 * fromBundle reads it back.
 */
package de.pelraro.android.mailapp.share

import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavArgs

/** Navigation arguments of the share screen: the share intent (required). */
data class ShareFragmentArgs(val intent: Intent) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("intent", intent) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ShareFragmentArgs {
            bundle.classLoader = ShareFragmentArgs::class.java.classLoader
            // A missing key and a key holding null fail with separate messages; both stop the
            // screen from opening without an intent.
            require(bundle.containsKey("intent")) { "Required argument \"intent\" is missing and does not have an android:nullValue" }
            @Suppress("DEPRECATION")
            return ShareFragmentArgs(requireNotNull(bundle.getParcelable("intent")) { "Argument \"intent\" is marked as non-null but was passed a null value." })
        }
    }
}
