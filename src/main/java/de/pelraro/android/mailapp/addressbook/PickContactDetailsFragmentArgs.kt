/*
 * Carries a single required flag through a Bundle. toBundle always writes it, and fromBundle
 * throws when the key is absent instead of using a default.
 */
package de.pelraro.android.mailapp.addressbook

import android.os.Bundle
import androidx.navigation.NavArgs

/** Navigation arguments of a contact's addresses to pick from: whether it is one of the account's contacts. */
data class PickContactDetailsFragmentArgs(val isMailDeContact: Boolean) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isMailDeContact", this.isMailDeContact)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PickContactDetailsFragmentArgs {
            bundle.classLoader = PickContactDetailsFragmentArgs::class.java.classLoader
            // containsKey is needed because getBoolean returns false for a missing key, which
            // would hide an absent argument.
            if (!bundle.containsKey("isMailDeContact")) {
                throw IllegalArgumentException("Required argument \"isMailDeContact\" is missing and does not have an android:defaultValue")
            }
            return PickContactDetailsFragmentArgs(bundle.getBoolean("isMailDeContact"))
        }
    }
}
