/*
 * Retrofit declarations of the mail list calls, each answered as a Result of a raw JSON object.
 * Listing and searching work on one folder. Moving, deleting and flagging act on several mails at
 * once through the globalMailIds string. Viewing addresses a single mail by folder and uniqueId.
 * All parameters are strings, so flags and lists must be encoded by the caller.
 */
package de.pelraro.android.mailapp.api.definition

import com.google.gson.JsonObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The provider's mail list calls (stubs/API.md, "Mail list and mails"). The answers stay JSON
 * objects: their header maps are keyed by uid or global id, read by RemoteMailListDataSource.
 */
interface MailListApi {
    /**
     * withHeaders is a string flag. flagUniqueIds is left out of the form when null.
     */
    @FormUrlEncoded
    @POST("mail/list")
    suspend fun listMails(
        @Header("Authorization") auth: String,
        @Field("folder") folder: String,
        @Field("withHeaders") withHeaders: String,
        @Field("flagUniqueIds") flagUniqueIds: String?,
    ): Result<JsonObject>

    @FormUrlEncoded
    @POST("mail/headers")
    suspend fun getHeaders(
        @Header("Authorization") auth: String,
        @Field("globalMailIds") globalMailIds: String,
    ): Result<JsonObject>

    /**
     * criteriaArray goes as a single string. The defaults ask for headers, sorted by date in
     * descending order.
     */
    @FormUrlEncoded
    @POST("mail/search")
    suspend fun search(
        @Header("Authorization") auth: String,
        @Field("criteriaArray") criteriaArray: String,
        @Field("folder") folder: String,
        @Field("withHeaders") withHeaders: String = "1",
        @Field("sortBy") sortBy: String = "date",
        @Field("direction") direction: String = "desc",
    ): Result<JsonObject>

    /**
     * Moves every mail named in globalMailIds into targetFolder in a single request.
     */
    @FormUrlEncoded
    @POST("mail/move")
    suspend fun moveMails(
        @Header("Authorization") auth: String,
        @Field("globalMailIds") globalMailIds: String,
        @Field("targetFolder") targetFolder: String,
    ): Result<JsonObject>

    /**
     * Uses the same mail/delete endpoint and field as ComposeApi.deleteMails.
     */
    @FormUrlEncoded
    @POST("mail/delete")
    suspend fun deleteMails(
        @Header("Authorization") auth: String,
        @Field("globalMailIds") globalMailIds: String,
    ): Result<JsonObject>

    /**
     * flag and set both go as plain strings, so the caller chooses their encoding.
     */
    @FormUrlEncoded
    @POST("mail/flag")
    suspend fun setFlag(
        @Header("Authorization") auth: String,
        @Field("globalMailIds") globalMailIds: String,
        @Field("flag") flag: String,
        @Field("set") set: String,
    ): Result<JsonObject>

    /**
     * The field here is withHeader in the singular, unlike withHeaders in listMails and search.
     */
    @FormUrlEncoded
    @POST("mail/view")
    suspend fun viewMail(
        @Header("Authorization") auth: String,
        @Field("folder") folder: String,
        @Field("uniqueId") uniqueId: String,
        @Field("withHeader") withHeader: String,
    ): Result<JsonObject>
}
