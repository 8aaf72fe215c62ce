/*
 * Gson deserializer that chooses between the two trigger kinds by which fields are present.
 */
package de.pelraro.android.mailapp.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.model.EventAlarmTrigger
import de.pelraro.android.mailapp.model.RelatedTrigger
import de.pelraro.android.mailapp.model.TimeStampTrigger
import java.lang.reflect.Type

/** A trigger is {"timestamp": seconds} or {"min"|"hour"|"day": value} (stubs/API.md). */
class AlarmTriggerDeserializer : JsonDeserializer<EventAlarmTrigger> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): EventAlarmTrigger {
        // asJsonObject throws for anything that is not an object, so a trigger given as a bare
        // value fails the parse.
        val o = json.asJsonObject
        fun string(key: String) = o.get(key)?.takeIf { !it.isJsonNull }?.asString
        // A non-null timestamp wins. Otherwise all three relative fields are read, each null when
        // absent or JSON null. For example, {"hour": 2} gives RelatedTrigger(null, "2", null),
        // because asString turns the number into text.
        return o.get("timestamp")?.takeIf { !it.isJsonNull }?.let { TimeStampTrigger(it.asLong) }
            ?: RelatedTrigger(string("min"), string("hour"), string("day"))
    }
}
