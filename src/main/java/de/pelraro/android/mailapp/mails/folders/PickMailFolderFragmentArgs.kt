/*
 * Navigation arguments of the folder picker: a string array of global names, stored under one
 * bundle key.
 */
package de.pelraro.android.mailapp.mails.folders

import android.os.Bundle
import androidx.navigation.NavArgs

/** Navigation arguments of the folder picker: the global names it does not offer. */
data class PickMailFolderFragmentArgs(val excludedFolders: Array<String>) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putStringArray("excludedFolders", this.excludedFolders)
        return result
    }

    /**
     * Compares array contents, because a data class would otherwise compare array references. Two
     * arrays with equal names in the same order are equal.
     */
    override fun equals(other: Any?): Boolean =
        other is PickMailFolderFragmentArgs && other.excludedFolders.contentEquals(excludedFolders)

    override fun hashCode(): Int = excludedFolders.contentHashCode()

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PickMailFolderFragmentArgs {
            bundle.classLoader = PickMailFolderFragmentArgs::class.java.classLoader
            // A missing key gives an empty array, so no folder is excluded.
            return PickMailFolderFragmentArgs(bundle.getStringArray("excludedFolders") ?: emptyArray())
        }
    }
}
