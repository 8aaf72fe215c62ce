/*
 * Carries the event's transparency flag to the transparency screen under the key "transparency",
 * through a Bundle or a SavedStateHandle. Both readers throw IllegalArgumentException when the key
 * is absent.
 */
package de.pelraro.android.mailapp.calendar

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/** The event's current transparency (true: shown as free). */
data class CalendarTransparencyFragmentArgs(
    val transparency: Boolean
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("transparency", this.transparency)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["transparency"] = this.transparency
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CalendarTransparencyFragmentArgs {
            bundle.classLoader = CalendarTransparencyFragmentArgs::class.java.classLoader
            // getBoolean returns false for a missing key, which would read as "not transparent",
            // so the key is required explicitly.
            if (!bundle.containsKey("transparency")) {
                throw IllegalArgumentException("Required argument \"transparency\" is missing and does not have an android:defaultValue")
            }
            return CalendarTransparencyFragmentArgs(bundle.getBoolean("transparency"))
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CalendarTransparencyFragmentArgs {
            // The value is read as a nullable Boolean, so an absent key can be told apart from
            // false.
            val transparency = savedStateHandle.get<Boolean>("transparency")
                ?: throw IllegalArgumentException("Required argument \"transparency\" is missing and does not have an android:defaultValue")
            return CalendarTransparencyFragmentArgs(transparency)
        }
    }
}
