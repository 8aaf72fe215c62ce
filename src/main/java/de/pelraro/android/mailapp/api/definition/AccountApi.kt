/*
 * Retrofit declarations of the account calls, each returning a Result, which needs a Result call
 * adapter such as ResultCallAdapterFactory registered on the Retrofit instance. Form methods send
 * their arguments as url-encoded fields, and feedback sends multipart parts. Methods with an auth
 * parameter pass it unchanged as the Authorization header. The token, revoke, registration and
 * version calls take no such header, and the three oauth calls identify the app through client_id
 * and client_secret fields instead.
 */
package de.pelraro.android.mailapp.api.definition

import com.google.gson.JsonObject
import de.pelraro.android.mailapp.model.MeDto
import de.pelraro.android.mailapp.model.TokenBundleDto
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** Login, tokens, "me", push registration, the app-version check, feedback and purchases (stubs/API.md). */
interface AccountApi {
    /**
     * grantType defaults to "password", so callers give only the client credentials and the user's
     * name and password.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun loginWithPassword(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String = "password",
    ): Result<TokenBundleDto>

    /**
     * Posts to the same endpoint as the login and differs only in sending the refresh token with
     * grantType "refresh_token".
     */
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun refreshToken(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String = "refresh_token",
    ): Result<TokenBundleDto>

    /**
     * Sends both tokens of the account in one request, and the answer is left as raw JSON.
     */
    @FormUrlEncoded
    @POST("oauth/revoke")
    suspend fun revokeTokens(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("access_token") accessToken: String,
        @Field("refresh_token") refreshToken: String,
    ): Result<JsonObject>

    /**
     * countAppStart goes as a string. Retrofit leaves the nullable device and version fields out
     * of the form when they are null.
     */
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

    /**
     * oldDeviceId is optional and is not sent when null, while provider, deviceId, email and
     * folder must always be given.
     */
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

    /**
     * Takes the same provider, deviceId and email as activatePush, but no folder and no old device
     * id.
     */
    @FormUrlEncoded
    @POST("push/deactivate")
    suspend fun deactivatePush(
        @Header("Authorization") auth: String,
        @Field("provider") provider: String,
        @Field("deviceId") deviceId: String,
        @Field("email") email: String,
    ): Result<JsonObject>

    /**
     * Takes neither a header nor fields, so the POST goes without authorization and without
     * parameters.
     */
    @POST("app/registration")
    suspend fun registrationDetails(): Result<JsonObject>

    /**
     * Reports the app's platform and versions without authorization, and returns the JSON answer
     * as it is.
     */
    @FormUrlEncoded
    @POST("app/version")
    suspend fun checkAppVersion(
        @Field("os") os: String,
        @Field("osVersion") osVersion: String,
        @Field("appVersion") appVersion: String,
    ): Result<JsonObject>

    // settings
    /** The mail folders with their counts; the account switcher shows the unseen mails of INBOX. */
    @POST("mail/folders")
    suspend fun mailFolders(@Header("Authorization") auth: String): Result<JsonObject>

    /** Feedback or an error report (type "feedback" or "error"), optionally with the app's log file. */
    @Multipart
    @POST("app/feedback")
    suspend fun feedback(
        @Header("Authorization") auth: String,
        @Part("text") text: RequestBody,
        @Part("type") type: RequestBody,
        @Part log: MultipartBody.Part?,
    ): Result<JsonObject>

    /** Hands a Play purchase to the provider, which answers the upgraded "me" when it accepts it. */
    @FormUrlEncoded
    @POST("purchase/verify")
    suspend fun verifyPurchase(
        @Header("Authorization") auth: String,
        @Field("data") data: String,
        @Field("signature") signature: String,
    ): Result<MeDto>
}
