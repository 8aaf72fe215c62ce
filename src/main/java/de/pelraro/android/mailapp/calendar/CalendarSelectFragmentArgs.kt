/*
 * Carries this screen's single argument, the URI of the currently selected calendar, stored under
 * the key "current_uri". It converts the argument to and from a Bundle and a SavedStateHandle. The
 * value may be null, but the key must be present: both factory methods throw when it is missing.
 */
package de.pelraro.android.mailapp.calendar

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class CalendarSelectFragmentArgs(
  val currentUri: String?
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // putString stores the key even when the value is null, so fromBundle accepts the bundle this
    // method builds.
    result.putString("current_uri", this.currentUri)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("current_uri", this.currentUri)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CalendarSelectFragmentArgs {
      bundle.classLoader = CalendarSelectFragmentArgs::class.java.classLoader
      val __currentUri : String?
      if (bundle.containsKey("current_uri")) {
        // A key present with a null value yields a null currentUri instead of an exception.
        __currentUri = bundle.getString("current_uri")
      } else {
        throw IllegalArgumentException("Required argument \"current_uri\" is missing and does not have an android:defaultValue")
      }
      return CalendarSelectFragmentArgs(__currentUri)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CalendarSelectFragmentArgs {
      val __currentUri : String?
      if (savedStateHandle.contains("current_uri")) {
        // The stored value is read as String? without any type check.
        __currentUri = savedStateHandle["current_uri"]
      } else {
        throw IllegalArgumentException("Required argument \"current_uri\" is missing and does not have an android:defaultValue")
      }
      return CalendarSelectFragmentArgs(__currentUri)
    }
  }
}
