package de.pelraro.android.mailapp.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement

/** Null-safe reads of JSON objects: a missing key, a JSON null or a non-object gives null or an empty array. */
object JsonHelper {
    @JvmStatic
    fun has(element: JsonElement?, key: String): Boolean =
        element != null && element.isJsonObject && element.asJsonObject.has(key) && !element.asJsonObject.get(key).isJsonNull

    /** The value of [key] as text (numbers and booleans as written, objects and arrays as JSON text). */
    @JvmStatic
    fun getString(element: JsonElement?, key: String): String? {
        if (!has(element, key)) return null
        val value = element!!.asJsonObject.get(key)
        return if (value.isJsonPrimitive) value.asString else value.toString()
    }

    @JvmStatic
    fun getArray(element: JsonElement?, key: String): JsonArray {
        if (!has(element, key)) return JsonArray()
        val value = element!!.asJsonObject.get(key)
        return if (value.isJsonArray) value.asJsonArray else JsonArray()
    }
}
