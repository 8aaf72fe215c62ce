/*
 * Carries the contact form's arguments through a Bundle. toBundle writes each property under its
 * own name, and fromBundle reads them back, failing only when the title is absent.
 */
package de.pelraro.android.mailapp.addressbook

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments of the contact form: its title is required; the flags say where it was opened
 * from (see PresentationDestination.NewContact) and default to false.
 */
data class NewContactFragmentArgs(
    val title: String,
    val isSendTo: Boolean = false,
    val favouriteContactsOnly: Boolean = false,
    val isAddToContact: Boolean = false,
    val email: String? = null,
) : NavArgs {
    /**
     * Every key is written, a null email included, so passing the result through fromBundle gives
     * back an equal object.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putBoolean("isSendTo", this.isSendTo)
        result.putBoolean("favouriteContactsOnly", this.favouriteContactsOnly)
        result.putBoolean("isAddToContact", this.isAddToContact)
        result.putString("email", this.email)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewContactFragmentArgs {
            // Set before any read so that values the bundle has to unparcel are loaded with the
            // app's class loader.
            bundle.classLoader = NewContactFragmentArgs::class.java.classLoader
            // A missing or null title throws. The flags fall back to false and the email to null,
            // the same as the constructor defaults.
            val title = bundle.getString("title")
                ?: throw IllegalArgumentException("Required argument \"title\" is missing or null")
            return NewContactFragmentArgs(
                title,
                bundle.getBoolean("isSendTo", false),
                bundle.getBoolean("favouriteContactsOnly", false),
                bundle.getBoolean("isAddToContact", false),
                bundle.getString("email"),
            )
        }
    }
}
