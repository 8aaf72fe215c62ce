/*
 * Keeps a process-wide, in-memory flag for each event; events never set read as false, and entries
 * are never removed.
 */
package de.pelraro.android.mailapp.calendar

import de.pelraro.android.mailapp.model.EventObject

object CalenderEventHelper {
    private val eventRepeatMap = HashMap<EventObject, Boolean>()

    fun hasCustomRepeat(event: EventObject): Boolean {
        return eventRepeatMap.getOrDefault(event, false)
    }

    fun setEventHasCustomRepeat(event: EventObject, hasCustomRepeat: Boolean) {
        eventRepeatMap[event] = hasCustomRepeat
    }
}
