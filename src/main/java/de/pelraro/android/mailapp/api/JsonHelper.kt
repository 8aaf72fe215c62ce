package de.pelraro.android.mailapp.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** Null-safe reads of JSON objects: a missing key, a JSON null or a non-object gives null, 0 or an empty array. */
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

    /** The value of [key] as a number, 0 when it is missing. */
    @JvmStatic
    fun getLong(element: JsonElement?, key: String): Long =
        if (has(element, key)) element!!.asJsonObject.get(key).asLong else 0

    /** The value of [key] when it is a JSON object, else null. */
    @JvmStatic
    fun getObject(element: JsonElement?, key: String): JsonObject? {
        if (!has(element, key)) return null
        val value = element!!.asJsonObject.get(key)
        return if (value.isJsonObject) value.asJsonObject else null
    }

    @JvmStatic
    fun getArray(element: JsonElement?, key: String): JsonArray {
        if (!has(element, key)) return JsonArray()
        val value = element!!.asJsonObject.get(key)
        return if (value.isJsonArray) value.asJsonArray else JsonArray()
    }
}
