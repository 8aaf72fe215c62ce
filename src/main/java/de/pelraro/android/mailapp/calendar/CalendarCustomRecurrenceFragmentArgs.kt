/*
 * Carries one required EventObject into the custom repeat screen, through a Bundle for navigation
 * or a SavedStateHandle for view model state. Both writers store it under the key "event". Both
 * readers throw IllegalArgumentException when it is absent or null, so every instance holds an
 * event.
 */
package de.pelraro.android.mailapp.calendar

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.model.EventObject

/** The event whose rule the screen edits (required, not null). */
data class CalendarCustomRecurrenceFragmentArgs(
    val event: EventObject
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelable("event", this.event)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["event"] = this.event
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CalendarCustomRecurrenceFragmentArgs {
            // The class loader is set first so that the bundle can find the EventObject class when
            // it unparcels.
            bundle.classLoader = CalendarCustomRecurrenceFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("event")) {
                throw IllegalArgumentException("Required argument \"event\" is missing and does not have an android:defaultValue")
            }
            @Suppress("DEPRECATION")
            val event = bundle.getParcelable<EventObject>("event")
                ?: throw IllegalArgumentException("Argument \"event\" is marked as non-null but was passed a null value.")
            return CalendarCustomRecurrenceFragmentArgs(event)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CalendarCustomRecurrenceFragmentArgs {
            // Here a missing key and a stored null both end in the same message, since get returns
            // null for either.
            val event = savedStateHandle.get<EventObject>("event")
                ?: throw IllegalArgumentException("Required argument \"event\" is missing and does not have an android:defaultValue")
            return CalendarCustomRecurrenceFragmentArgs(event)
        }
    }
}
