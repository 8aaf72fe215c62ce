package de.pelraro.android.mailapp.api.definition

import com.google.gson.JsonObject
import de.pelraro.android.mailapp.model.MeDto
import de.pelraro.android.mailapp.model.TokenBundleDto
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/** Login, tokens, "me", push registration and the app-version check (stubs/API.md). */
interface AccountApi {
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun loginWithPassword(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String = "password",
    ): Result<TokenBundleDto>

    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun refreshToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token",
    ): Result<TokenBundleDto>

    @FormUrlEncoded
    @POST("oauth/revoke")
    suspend fun revokeTokens(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("access_token") accessToken: String,
        @Field("refresh_token") refreshToken: String,
    ): Result<JsonObject>

    @FormUrlEncoded
    @POST("account/me")
    suspend fun me(
        @Header("Authorization") auth: String,
        @Field("countAppStart") countAppStart: String,
        @Field("deviceBrand") deviceBrand: String?,
        @Field("deviceModel") deviceModel: String?,
        @Field("os") os: String?,
        @Field("osVersion") osVersion: String?,
        @Field("appVersion") appVersion: String?,
    ): Result<MeDto>

    @FormUrlEncoded
    @POST("push/activate")
    suspend fun activatePush(
        @Header("Authorization") auth: String,
        @Field("provider") provider: String,
        @Field("deviceId") deviceId: String,
        @Field("email") email: String,
        @Field("folder") folder: String,
        @Field("oldDeviceId") oldDeviceId: String?,
    ): Result<JsonObject>

    @FormUrlEncoded
    @POST("push/deactivate")
    suspend fun deactivatePush(
        @Header("Authorization") auth: String,
        @Field("provider") provider: String,
        @Field("deviceId") deviceId: String,
        @Field("email") email: String,
    ): Result<JsonObject>

    @POST("app/registration")
    suspend fun registrationDetails(): Result<JsonObject>

    @FormUrlEncoded
    @POST("app/version")
    suspend fun checkAppVersion(
        @Field("os") os: String,
        @Field("osVersion") osVersion: String,
        @Field("appVersion") appVersion: String,
    ): Result<JsonObject>
}
