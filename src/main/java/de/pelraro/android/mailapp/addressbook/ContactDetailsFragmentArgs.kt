/*
 * Carries one required boolean between destinations: toBundle writes it under "isMailDeContact"
 * and fromBundle reads it back.
 */
package de.pelraro.android.mailapp.addressbook

import android.os.Bundle
import androidx.navigation.NavArgs

/** Navigation arguments of the contact details: whether the contact is one of the account's address book. */
data class ContactDetailsFragmentArgs(val isMailDeContact: Boolean) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isMailDeContact", this.isMailDeContact)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContactDetailsFragmentArgs {
            bundle.classLoader = ContactDetailsFragmentArgs::class.java.classLoader
            // Without this check getBoolean would return false for a missing key, which could not
            // be told apart from a real false.
            if (!bundle.containsKey("isMailDeContact")) {
                throw IllegalArgumentException("Required argument \"isMailDeContact\" is missing and does not have an android:defaultValue")
            }
            return ContactDetailsFragmentArgs(bundle.getBoolean("isMailDeContact"))
        }
    }
}
