package de.pelraro.android.mailapp.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/** An event as the calendar calls of the server send it (stubs/API.md); the calendar screens read it. */
class EventDetails(val json: JsonObject) {
    companion object {
        class Deserializer : JsonDeserializer<EventDetails> {
            override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): EventDetails =
                EventDetails(json.asJsonObject)
        }
    }
}
