/*
 * Carries the single required ComposeData argument of the new-mail screen and converts it to and
 * from a Bundle or a SavedStateHandle under the key "composeData". The writing methods store the
 * value as Parcelable if ComposeData is one, otherwise as Serializable, and throw
 * UnsupportedOperationException if it is neither. The reading methods apply the same type check,
 * then reject a missing key or a null value with IllegalArgumentException. A value written by
 * toBundle can be read back by fromBundle, and one from toSavedStateHandle by
 * fromSavedStateHandle, because both pairs use the same key.
 */
package de.pelraro.android.mailapp.compose.sendMail

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import de.pelraro.android.mailapp.model.ComposeData

data class NewMailFragmentArgs(
    val composeData: ComposeData) : NavArgs  {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check runs on the class at runtime, so a ComposeData that implements both interfaces
        // is always stored through putParcelable.
        if (Parcelable::class.java.isAssignableFrom(ComposeData::class.java)) {
            result.putParcelable("composeData", this.composeData as Parcelable)
        } else if (java.io.Serializable::class.java.isAssignableFrom(ComposeData::class
                .java)) {
            result.putSerializable("composeData", this.composeData as java.io.Serializable)
        } else {
            throw UnsupportedOperationException(ComposeData::class
                    .java.name + " must implement Parcelable or Serializable or must be an Enum.")        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(ComposeData::class.java)) {
            result.set("composeData", this.composeData as Parcelable)
        } else if (java.io.Serializable::class.java.isAssignableFrom(ComposeData::class
                .java)) {
            result.set("composeData", this.composeData as java.io.Serializable)
        } else {
            throw UnsupportedOperationException(ComposeData::class
                    .java.name + " must implement Parcelable or Serializable or must be an Enum.")        }
        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): NewMailFragmentArgs {
            // Sets the bundle's class loader before any read, so a stored Parcelable can be
            // recreated as the app's ComposeData class.
            bundle.classLoader = NewMailFragmentArgs::class.java.classLoader
            val __composeData : ComposeData?
            if (bundle.containsKey("composeData")) {
                if (Parcelable::class.java.isAssignableFrom(ComposeData::class.java) ||
                    java.io.Serializable::class.java.isAssignableFrom(ComposeData::class.java)) {
                    // The stored object comes back untyped; casting to nullable ComposeData lets
                    // the next check report a null value apart from a missing key.
                    __composeData = bundle.get("composeData") as ComposeData?
                } else {
                    throw UnsupportedOperationException(ComposeData::class
                            .java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null fails here, with a different message than
                // an absent key below.
                if (__composeData == null) {
                    throw IllegalArgumentException("Argument \"composeData\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"composeData\" is missing and does not have an android:defaultValue")
            }
            return NewMailFragmentArgs(__composeData)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NewMailFragmentArgs {
            val __composeData : ComposeData?
            if (savedStateHandle.contains("composeData")) {
                if (Parcelable::class.java.isAssignableFrom(ComposeData::class.java) ||
                    java.io.Serializable::class.java.isAssignableFrom(ComposeData::class.java)) {
                    // The indexed get takes its type, ComposeData?, from the declared variable, so
                    // no explicit cast is needed.
                    __composeData = savedStateHandle["composeData"]
                } else {
                    throw UnsupportedOperationException(ComposeData::class
                            .java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__composeData == null) {
                    throw IllegalArgumentException("Argument \"composeData\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"composeData\" is missing and does not have an android:defaultValue")
            }
            return NewMailFragmentArgs(__composeData)
        }
    }
}
