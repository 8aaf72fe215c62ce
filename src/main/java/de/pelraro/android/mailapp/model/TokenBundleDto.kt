package de.pelraro.android.mailapp.model

import de.pelraro.android.mailapp.api.response.ApiResponse

/** The token endpoint's answer; [expiresAt] is computed on arrival (milliseconds since 1970). */
class TokenBundleDto(
    val accessToken: String?,
    val refreshToken: String?,
    val expiresAt: Long,
) : ApiResponse()
