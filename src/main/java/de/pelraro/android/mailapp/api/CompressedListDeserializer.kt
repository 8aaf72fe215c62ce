/*
 * Gson deserializer for CompressedList. An array is expanded by Compressing.decompressUniqueIds,
 * and any other JSON value, such as an object, gives an empty list.
 */
package de.pelraro.android.mailapp.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.model.CompressedList
import java.lang.reflect.Type

/** Expands a compressed uid array with [Compressing.decompressUniqueIds]. */
class CompressedListDeserializer : JsonDeserializer<CompressedList> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CompressedList =
        CompressedList(if (json.isJsonArray) Compressing.decompressUniqueIds(json.asJsonArray) else emptyList())
}
