package de.pelraro.android.mailapp.model

import java.io.Serializable

/** When an event's reminder fires: relative to the event's start, or at a fixed time. */
sealed class EventAlarmTrigger : Serializable

/** [min], [hour] or [day] before the start (one of them set). */
data class RelatedTrigger(val min: String? = null, val hour: String? = null, val day: String? = null) : EventAlarmTrigger() {
    companion object {
        fun minTrigger(min: String) = RelatedTrigger(min = min)
        fun hourTrigger(hour: String) = RelatedTrigger(hour = hour)
        fun dayTrigger(day: String) = RelatedTrigger(day = day)
    }
}

/** At [timestamp] (seconds since 1970). */
data class TimeStampTrigger(val timestamp: Long) : EventAlarmTrigger()
