/*
 * Carries the one required EventObject passed to the event detail screen, and converts it to and
 * from a Bundle or a SavedStateHandle under the key "editObject". A value written by toBundle is
 * read back by fromBundle, and toSavedStateHandle pairs with fromSavedStateHandle, so both sides
 * must use that same key. Each path checks at runtime whether EventObject implements Parcelable,
 * which is tried first, or Serializable, and throws UnsupportedOperationException if it implements
 * neither. Reading rejects a missing key or a null value, so a built instance always holds a
 * non-null editObject.
 */
package de.pelraro.android.mailapp.calendar

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.model.EventObject
import java.io.Serializable

data class CalendarEventDetailFragmentArgs(
  val editObject: EventObject
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check looks at the EventObject class, not at the instance, so every call takes the same
    // branch; Parcelable wins if the class implements both interfaces.
    if (Parcelable::class.java.isAssignableFrom(EventObject::class.java)) {
      result.putParcelable("editObject", this.editObject as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(EventObject::class.java)) {
      result.putSerializable("editObject", this.editObject as Serializable)
    } else {
      throw UnsupportedOperationException(EventObject::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(EventObject::class.java)) {
      result.set("editObject", this.editObject as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(EventObject::class.java)) {
      result.set("editObject", this.editObject as Serializable)
    } else {
      throw UnsupportedOperationException(EventObject::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CalendarEventDetailFragmentArgs {
      // Setting the class loader lets the Bundle rebuild the app's EventObject class when it
      // unmarshals the stored value.
      bundle.classLoader = CalendarEventDetailFragmentArgs::class.java.classLoader
      val __editObject : EventObject?
      if (bundle.containsKey("editObject")) {
        if (Parcelable::class.java.isAssignableFrom(EventObject::class.java) ||
            Serializable::class.java.isAssignableFrom(EventObject::class.java)) {
          // Bundle.get returns an untyped value, so a value of another type stored under this key
          // makes the cast throw ClassCastException.
          __editObject = bundle.get("editObject") as EventObject?
        } else {
          throw UnsupportedOperationException(EventObject::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null still fails here, because editObject is declared
        // non-null.
        if (__editObject == null) {
          throw IllegalArgumentException("Argument \"editObject\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"editObject\" is missing and does not have an android:defaultValue")
      }
      return CalendarEventDetailFragmentArgs(__editObject)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CalendarEventDetailFragmentArgs {
      val __editObject : EventObject?
      if (savedStateHandle.contains("editObject")) {
        if (Parcelable::class.java.isAssignableFrom(EventObject::class.java) ||
            Serializable::class.java.isAssignableFrom(EventObject::class.java)) {
          __editObject = savedStateHandle.get<EventObject?>("editObject")
        } else {
          throw UnsupportedOperationException(EventObject::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__editObject == null) {
          throw IllegalArgumentException("Argument \"editObject\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"editObject\" is missing and does not have an android:defaultValue")
      }
      return CalendarEventDetailFragmentArgs(__editObject)
    }
  }
}
