/*
 * Moves the picker's four arguments through a Bundle. The three flags are required, and fromBundle
 * throws on the first one missing. The email may be absent and reads back as null.
 */
package de.pelraro.android.mailapp.addressbook

import android.os.Bundle
import androidx.navigation.NavArgs

/** Navigation arguments of the contact picker (see PresentationDestination.PickContactFromList). */
data class PickContactFragmentArgs(
    val isSendTo: Boolean,
    val email: String?,
    val pickAddress: Boolean,
    val pickMail: Boolean,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isSendTo", this.isSendTo)
        result.putString("email", this.email)
        result.putBoolean("pickAddress", this.pickAddress)
        result.putBoolean("pickMail", this.pickMail)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PickContactFragmentArgs {
            bundle.classLoader = PickContactFragmentArgs::class.java.classLoader
            // Checked before reading because getBoolean returns false for an absent key, which
            // would silently turn a missing flag into false. For example, a bundle holding only
            // isSendTo fails on "pickAddress".
            for (key in listOf("isSendTo", "pickAddress", "pickMail")) {
                if (!bundle.containsKey(key)) {
                    throw IllegalArgumentException("Required argument \"$key\" is missing and does not have an android:defaultValue")
                }
            }
            return PickContactFragmentArgs(
                bundle.getBoolean("isSendTo"),
                bundle.getString("email"),
                bundle.getBoolean("pickAddress"),
                bundle.getBoolean("pickMail"),
            )
        }
    }
}
