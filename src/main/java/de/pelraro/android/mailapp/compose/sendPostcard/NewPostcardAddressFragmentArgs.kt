/*
 * Moves the four parts of a postcard address between screens in a Bundle. toBundle writes each
 * field as a string under its own name, and fromBundle reads them back, turning a missing key or a
 * null value into "" so that every field stays non-null.
 */
package de.pelraro.android.mailapp.compose.sendPostcard

import android.os.Bundle
import androidx.navigation.NavArgs

/** Navigation arguments of the postcard's address editor: the address so far (each "" when empty). */
data class NewPostcardAddressFragmentArgs(
    val name: String = "",
    val street: String = "",
    val city: String = "",
    val country: String = "",
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("name", name)
        result.putString("street", street)
        result.putString("city", city)
        result.putString("country", country)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewPostcardAddressFragmentArgs {
            bundle.classLoader = NewPostcardAddressFragmentArgs::class.java.classLoader
            // A Bundle from toBundle gives back equal args. An empty Bundle gives four empty
            // strings.
            return NewPostcardAddressFragmentArgs(
                bundle.getString("name") ?: "",
                bundle.getString("street") ?: "",
                bundle.getString("city") ?: "",
                bundle.getString("country") ?: "",
            )
        }
    }
}
