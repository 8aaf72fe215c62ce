package de.pelraro.android.mailapp.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * An event as the calendar calls of the server send it (stubs/API.md), read into the [event] that the
 * calendar screens use. The reader takes the server's forms as they come: times as numbers or text,
 * booleans as true/false or 1/0, the rule as JSON text or as an object, alarms with either trigger form.
 */
class EventDetails(val event: EventObject) {
    companion object {
        class Deserializer : JsonDeserializer<EventDetails> {
            override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): EventDetails {
                val o = json.asJsonObject
                val alarms = o.get("alarms")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { a ->
                    val alarm = a.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
                    val trigger = alarm.get("trigger")?.takeIf { it.isJsonObject }
                        ?: return@mapNotNull null
                    EventAlarm(
                        string(alarm, "action") ?: "EMAIL",
                        alarm.get("mailAddresses")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList(),
                        context.deserialize(trigger, EventAlarmTrigger::class.java),
                    )
                } ?: emptyList()
                val rrule = o.get("rrule")?.takeIf { !it.isJsonNull }?.let { r ->
                    if (r.isJsonPrimitive) r.asString else r.toString()
                }?.takeIf { it.isNotBlank() && it != "null" }
                return EventDetails(
                    EventObject(
                        uid = string(o, "uid"),
                        calendarUri = string(o, "calendarUri"),
                        summary = string(o, "summary") ?: "",
                        description = string(o, "description") ?: "",
                        location = string(o, "location"),
                        startTimestamp = string(o, "startTimestamp")?.toLongOrNull() ?: 0,
                        endTimestamp = string(o, "endTimestamp")?.toLongOrNull() ?: 0,
                        allDay = bool(o, "allDay"),
                        transparency = bool(o, "transparency"),
                        rrule = rrule,
                        recurrenceId = string(o, "recurrenceId"),
                        alarms = alarms,
                    )
                )
            }

            private fun string(o: JsonObject, key: String): String? =
                o.get(key)?.takeIf { it.isJsonPrimitive }?.asString

            private fun bool(o: JsonObject, key: String): Boolean =
                string(o, key).let { it == "1" || it.equals("true", ignoreCase = true) }
        }
    }
}
