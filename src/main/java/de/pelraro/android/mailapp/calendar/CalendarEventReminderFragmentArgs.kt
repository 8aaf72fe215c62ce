/*
 * Carries an optional EventAlarm for the reminder screen under the key "editReminder", converting
 * it to and from a Bundle or a SavedStateHandle. Both the writers and the readers check at runtime
 * whether EventAlarm implements Parcelable, which is tried first, or Serializable; only the
 * readers throw UnsupportedOperationException when it implements neither. A missing key and a key
 * holding null both give a null editReminder, so the no-argument constructor and reading an empty
 * Bundle produce equal results.
 */
package de.pelraro.android.mailapp.calendar

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.model.EventAlarm
import java.io.Serializable

data class CalendarEventReminderFragmentArgs(
  val editReminder: EventAlarm? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(EventAlarm::class.java)) {
      // A null editReminder is still stored, so the key is present with a null value and reads
      // back as null.
      result.putParcelable("editReminder", this.editReminder as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(EventAlarm::class.java)) {
      result.putSerializable("editReminder", this.editReminder as Serializable?)
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(EventAlarm::class.java)) {
      result.set("editReminder", this.editReminder as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(EventAlarm::class.java)) {
      result.set("editReminder", this.editReminder as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CalendarEventReminderFragmentArgs {
      // The class loader lets the Bundle rebuild the app's EventAlarm type when unmarshalling it.
      bundle.classLoader = CalendarEventReminderFragmentArgs::class.java.classLoader
      val __editReminder : EventAlarm?
      if (bundle.containsKey("editReminder")) {
        if (Parcelable::class.java.isAssignableFrom(EventAlarm::class.java) ||
            Serializable::class.java.isAssignableFrom(EventAlarm::class.java)) {
          __editReminder = bundle.get("editReminder") as EventAlarm?
        } else {
          throw UnsupportedOperationException(EventAlarm::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __editReminder = null
      }
      return CalendarEventReminderFragmentArgs(__editReminder)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        CalendarEventReminderFragmentArgs {
      val __editReminder : EventAlarm?
      if (savedStateHandle.contains("editReminder")) {
        if (Parcelable::class.java.isAssignableFrom(EventAlarm::class.java) ||
            Serializable::class.java.isAssignableFrom(EventAlarm::class.java)) {
          __editReminder = savedStateHandle.get<EventAlarm?>("editReminder")
        } else {
          throw UnsupportedOperationException(EventAlarm::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // Absence is not an error here, unlike a missing required argument; editReminder just
        // stays null.
        __editReminder = null
      }
      return CalendarEventReminderFragmentArgs(__editReminder)
    }
  }
}
