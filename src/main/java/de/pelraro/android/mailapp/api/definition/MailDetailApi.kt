package de.pelraro.android.mailapp.api.definition

import de.pelraro.android.mailapp.api.response.MailFlagResponse
import de.pelraro.android.mailapp.api.response.MailMoveResponse
import de.pelraro.android.mailapp.api.response.MailViewResponse
import de.pelraro.android.mailapp.api.response.SaveAttachmentResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming

/** The calls of the mail detail screen: view a mail, its attachments, flag, move, delete (stubs/API.md). */
interface MailDetailApi {
    @FormUrlEncoded
    @POST("mail/view")
    suspend fun view(
        @Header("Authorization") auth: String,
        @Field("folder") folder: String,
        @Field("uniqueId") uniqueId: String,
        @Field("withHeader") withHeader: String,
    ): Result<MailViewResponse>

    @FormUrlEncoded
    @POST("mail/flag")
    suspend fun flag(
        @Header("Authorization") auth: String,
        @Field("globalMailIds") globalMailIds: String,
        @Field("flag") flag: String,
        @Field("set") set: String,
    ): Result<MailFlagResponse>

    @FormUrlEncoded
    @POST("mail/move")
    suspend fun move(
        @Header("Authorization") auth: String,
        @Field("globalMailIds") globalMailIds: String,
        @Field("targetFolder") targetFolder: String,
    ): Result<MailMoveResponse>

    @FormUrlEncoded
    @POST("mail/delete")
    suspend fun delete(
        @Header("Authorization") auth: String,
        @Field("globalMailIds") globalMailIds: String,
    ): Result<MailMoveResponse>

    /** The raw file; errors come with a non-2xx status and the JSON error body. */
    @Streaming
    @FormUrlEncoded
    @POST("mail/attachment")
    suspend fun attachment(
        @Header("Authorization") auth: String,
        @Field("folder") folder: String,
        @Field("uniqueId") uniqueId: String,
        @Field("section") section: String,
    ): Result<ResponseBody>

    @FormUrlEncoded
    @POST("mail/attachment/save")
    suspend fun saveAttachmentOnline(
        @Header("Authorization") auth: String,
        @Field("folder") folder: String,
        @Field("uniqueId") uniqueId: String,
        @Field("section") section: String,
        @Field("targetFolder") targetFolder: String,
    ): Result<SaveAttachmentResponse>
}
