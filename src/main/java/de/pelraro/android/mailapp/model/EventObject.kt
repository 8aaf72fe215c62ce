package de.pelraro.android.mailapp.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * An event, or one occurrence of a recurring event, as the calendar screens show and edit it (the
 * server's event object, stubs/API.md). Times are seconds; [rrule] is the rule as JSON text (null: not
 * recurring); [recurrenceId] is the occurrence's original start for occurrences of a recurring event.
 * Screens pass it between each other (Parcelable) and use it as a map key (equals/hashCode of the data
 * class).
 */
data class EventObject(
    val uid: String? = null,
    val calendarUri: String? = null,
    val summary: String = "",
    val description: String = "",
    val location: String? = null,
    val startTimestamp: Long = 0,
    val endTimestamp: Long = 0,
    val allDay: Boolean = false,
    val transparency: Boolean = false,
    val rrule: String? = null,
    val recurrenceId: String? = null,
    val alarms: List<EventAlarm> = emptyList(),
) : Parcelable {

    /** Whether the event lasts whole days, as the day list and the detail screen read it. */
    val allDay_2: Boolean
        get() = allDay

    /** true: the time shows as free (available), as the detail screen reads it. */
    val transparency_2: Boolean
        get() = transparency

    /** The event object as calendar/event/add and calendar/event/edit take it (JSON text in field "event"). */
    fun toJson(): JsonObject = JsonObject().apply {
        uid?.let { addProperty("uid", it) }
        addProperty("calendarUri", calendarUri)
        addProperty("summary", summary)
        addProperty("description", description)
        addProperty("location", location ?: "")
        addProperty("startTimestamp", startTimestamp)
        addProperty("endTimestamp", endTimestamp)
        addProperty("allDay", allDay)
        addProperty("transparency", transparency)
        addProperty("rrule", rrule)
        addProperty("recurrenceId", recurrenceId ?: "")
        add("alarms", JsonArray().also { list ->
            alarms.forEach { alarm ->
                list.add(JsonObject().apply {
                    addProperty("action", alarm.action)
                    add("mailAddresses", JsonArray().also { a -> alarm.mailAddresses.forEach(a::add) })
                    add("trigger", JsonObject().also { t ->
                        when (val trigger = alarm.trigger) {
                            is TimeStampTrigger -> t.addProperty("timestamp", trigger.timestamp)
                            is RelatedTrigger -> {
                                trigger.min?.let { t.addProperty("min", it) }
                                trigger.hour?.let { t.addProperty("hour", it) }
                                trigger.day?.let { t.addProperty("day", it) }
                            }
                        }
                    })
                })
            }
        })
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(calendarUri)
        dest.writeString(summary)
        dest.writeString(description)
        dest.writeString(location)
        dest.writeLong(startTimestamp)
        dest.writeLong(endTimestamp)
        dest.writeInt(if (allDay) 1 else 0)
        dest.writeInt(if (transparency) 1 else 0)
        dest.writeString(rrule)
        dest.writeString(recurrenceId)
        dest.writeTypedList(alarms)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventObject> {
            override fun createFromParcel(source: Parcel): EventObject = EventObject(
                uid = source.readString(),
                calendarUri = source.readString(),
                summary = source.readString() ?: "",
                description = source.readString() ?: "",
                location = source.readString(),
                startTimestamp = source.readLong(),
                endTimestamp = source.readLong(),
                allDay = source.readInt() == 1,
                transparency = source.readInt() == 1,
                rrule = source.readString(),
                recurrenceId = source.readString(),
                alarms = source.createTypedArrayList(EventAlarm.CREATOR) ?: emptyList(),
            )

            override fun newArray(size: Int): Array<EventObject?> = arrayOfNulls(size)
        }
    }
}
