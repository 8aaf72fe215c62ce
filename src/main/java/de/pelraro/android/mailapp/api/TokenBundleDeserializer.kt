package de.pelraro.android.mailapp.api

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.model.TokenBundleDto
import java.lang.reflect.Type

/**
 * Reads {"access_token", "refresh_token", "expires_in" (seconds)} or an error answer. The expiry is
 * kept as now, rounded down to the minute, plus expires_in.
 */
class TokenBundleDeserializer : JsonDeserializer<TokenBundleDto> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TokenBundleDto {
        val o = json.asJsonObject
        val now = System.currentTimeMillis() / 60_000 * 60_000
        val expiresIn = o.get("expires_in")?.takeIf { !it.isJsonNull }?.asLong ?: 0
        return TokenBundleDto(
            o.get("access_token")?.takeIf { !it.isJsonNull }?.asString,
            o.get("refresh_token")?.takeIf { !it.isJsonNull }?.asString,
            now + expiresIn * 1000,
        ).apply {
            error = o.get("error")?.takeIf { !it.isJsonNull }?.asString
            error_description = o.get("error_description")?.takeIf { !it.isJsonNull }?.asString
        }
    }
}
