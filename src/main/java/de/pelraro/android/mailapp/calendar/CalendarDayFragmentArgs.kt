/*
 * Passes the selected day, a Long, to the day view under the key "selectedDate", through a Bundle
 * or a SavedStateHandle. Both readers throw IllegalArgumentException when the key is absent.
 */
package de.pelraro.android.mailapp.calendar

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/** The day the day view shows, as milliseconds since 1970. */
data class CalendarDayFragmentArgs(
    val selectedDate: Long
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putLong("selectedDate", this.selectedDate)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["selectedDate"] = this.selectedDate
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CalendarDayFragmentArgs {
            bundle.classLoader = CalendarDayFragmentArgs::class.java.classLoader
            // getLong would return 0 for a missing key, which is a valid day (the start of 1970),
            // so the key is checked first.
            if (!bundle.containsKey("selectedDate")) {
                throw IllegalArgumentException("Required argument \"selectedDate\" is missing and does not have an android:defaultValue")
            }
            return CalendarDayFragmentArgs(bundle.getLong("selectedDate"))
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CalendarDayFragmentArgs {
            // The value is read boxed here, so a missing key reads as null and throws.
            val selectedDate = savedStateHandle.get<Long>("selectedDate")
                ?: throw IllegalArgumentException("Required argument \"selectedDate\" is missing and does not have an android:defaultValue")
            return CalendarDayFragmentArgs(selectedDate)
        }
    }
}
