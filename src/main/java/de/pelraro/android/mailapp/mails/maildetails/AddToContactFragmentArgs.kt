/*
 * Two nullable strings kept under the keys "displayName" and "email". They can be written to and
 * read from either a Bundle or a SavedStateHandle. Neither is required; a missing key becomes null
 * in both directions.
 */
package de.pelraro.android.mailapp.mails.maildetails

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/** Navigation arguments for "add to contacts": the address and its display name (both may be null). */
data class AddToContactFragmentArgs(
    val displayName: String? = null,
    val email: String? = null,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("displayName", this.displayName)
        result.putString("email", this.email)
        return result
    }

    /**
     * Uses the same keys as toBundle, so a view model can read the arguments through
     * fromSavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["displayName"] = this.displayName
        result["email"] = this.email
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddToContactFragmentArgs {
            bundle.classLoader = AddToContactFragmentArgs::class.java.classLoader
            return AddToContactFragmentArgs(bundle.getString("displayName"), bundle.getString("email"))
        }

        /**
         * Keys that are absent in the handle produce null fields, with no exception.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AddToContactFragmentArgs =
            AddToContactFragmentArgs(savedStateHandle["displayName"], savedStateHandle["email"])
    }
}
