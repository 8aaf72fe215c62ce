package de.pelraro.android.mailapp.api.definition

import de.pelraro.android.mailapp.api.response.SaveAttachmentResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming

/** The attachment calls of an open mail (stubs/API.md); the mail itself comes through MailListApi. */
interface MailDetailApi {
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
