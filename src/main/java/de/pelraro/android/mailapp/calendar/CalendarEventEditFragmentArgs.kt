/*
 * Carries the arguments for the event edit screen: three required Long values (startDate, endDate,
 * lastRepeatDate) and an optional EventObject and rrul string, both of which default to null.
 * toBundle and toSavedStateHandle write every field under its own name, and fromBundle and
 * fromSavedStateHandle read the fields back by the same keys. The readers throw
 * IllegalArgumentException when a required Long is missing. An absent editObject or rrul key
 * simply yields null, so a caller only has to supply the three Longs.
 */
package de.pelraro.android.mailapp.calendar

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.model.EventObject
import java.io.Serializable

data class CalendarEventEditFragmentArgs(
  val startDate: Long,
  val endDate: Long,
  val lastRepeatDate: Long,
  val editObject: EventObject? = null,
  val rrul: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Unlike the detail arguments, nothing is thrown here if EventObject implements neither
    // interface; the key is then not written, and fromBundle returns a null editObject.
    if (Parcelable::class.java.isAssignableFrom(EventObject::class.java)) {
      // A null editObject is still written, so the key exists with a null value; fromBundle then
      // reads null, which the nullable field accepts.
      result.putParcelable("editObject", this.editObject as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(EventObject::class.java)) {
      result.putSerializable("editObject", this.editObject as Serializable?)
    }
    result.putLong("startDate", this.startDate)
    result.putLong("endDate", this.endDate)
    result.putLong("lastRepeatDate", this.lastRepeatDate)
    // rrul is written even when it is null, so after a round trip a null rrul and an unset rrul
    // both come back as null.
    result.putString("rrul", this.rrul)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(EventObject::class.java)) {
      result.set("editObject", this.editObject as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(EventObject::class.java)) {
      result.set("editObject", this.editObject as Serializable?)
    }
    result.set("startDate", this.startDate)
    result.set("endDate", this.endDate)
    result.set("lastRepeatDate", this.lastRepeatDate)
    result.set("rrul", this.rrul)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CalendarEventEditFragmentArgs {
      bundle.classLoader = CalendarEventEditFragmentArgs::class.java.classLoader
      val __editObject : EventObject?
      if (bundle.containsKey("editObject")) {
        if (Parcelable::class.java.isAssignableFrom(EventObject::class.java) ||
            Serializable::class.java.isAssignableFrom(EventObject::class.java)) {
          // The cast throws ClassCastException if a value that is not an EventObject is stored
          // under this key.
          __editObject = bundle.get("editObject") as EventObject?
        } else {
          throw UnsupportedOperationException(EventObject::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __editObject = null
      }
      val __startDate : Long
      if (bundle.containsKey("startDate")) {
        // The containsKey guard is needed because getLong returns 0 for an absent key, which could
        // not be told apart from a real value of 0.
        __startDate = bundle.getLong("startDate")
      } else {
        throw IllegalArgumentException("Required argument \"startDate\" is missing and does not have an android:defaultValue")
      }
      val __endDate : Long
      if (bundle.containsKey("endDate")) {
        __endDate = bundle.getLong("endDate")
      } else {
        throw IllegalArgumentException("Required argument \"endDate\" is missing and does not have an android:defaultValue")
      }
      val __lastRepeatDate : Long
      if (bundle.containsKey("lastRepeatDate")) {
        __lastRepeatDate = bundle.getLong("lastRepeatDate")
      } else {
        throw IllegalArgumentException("Required argument \"lastRepeatDate\" is missing and does not have an android:defaultValue")
      }
      val __rrul : String?
      if (bundle.containsKey("rrul")) {
        __rrul = bundle.getString("rrul")
      } else {
        __rrul = null
      }
      // The values are passed in constructor order (startDate, endDate, lastRepeatDate,
      // editObject, rrul), which differs from the order in which they were read.
      return CalendarEventEditFragmentArgs(__startDate, __endDate, __lastRepeatDate, __editObject, __rrul)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        CalendarEventEditFragmentArgs {
      val __editObject : EventObject?
      if (savedStateHandle.contains("editObject")) {
        if (Parcelable::class.java.isAssignableFrom(EventObject::class.java) ||
            Serializable::class.java.isAssignableFrom(EventObject::class.java)) {
          __editObject = savedStateHandle.get<EventObject?>("editObject")
        } else {
          throw UnsupportedOperationException(EventObject::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __editObject = null
      }
      // SavedStateHandle stores boxed values, so the Long is read as nullable, and a present key
      // holding null is rejected separately from a missing key.
      val __startDate : Long?
      if (savedStateHandle.contains("startDate")) {
        __startDate = savedStateHandle["startDate"]
        if (__startDate == null) {
          throw IllegalArgumentException("Argument \"startDate\" of type long does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"startDate\" is missing and does not have an android:defaultValue")
      }
      val __endDate : Long?
      if (savedStateHandle.contains("endDate")) {
        __endDate = savedStateHandle["endDate"]
        if (__endDate == null) {
          throw IllegalArgumentException("Argument \"endDate\" of type long does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"endDate\" is missing and does not have an android:defaultValue")
      }
      val __lastRepeatDate : Long?
      if (savedStateHandle.contains("lastRepeatDate")) {
        __lastRepeatDate = savedStateHandle["lastRepeatDate"]
        if (__lastRepeatDate == null) {
          throw IllegalArgumentException("Argument \"lastRepeatDate\" of type long does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"lastRepeatDate\" is missing and does not have an android:defaultValue")
      }
      val __rrul : String?
      if (savedStateHandle.contains("rrul")) {
        // A present key holding null and an absent key both leave rrul null.
        __rrul = savedStateHandle["rrul"]
      } else {
        __rrul = null
      }
      return CalendarEventEditFragmentArgs(__startDate, __endDate, __lastRepeatDate, __editObject,
          __rrul)
    }
  }
}
