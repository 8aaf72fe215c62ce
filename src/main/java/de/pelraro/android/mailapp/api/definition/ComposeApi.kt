package de.pelraro.android.mailapp.api.definition

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Streaming

/**
 * Sending mail, drafts, SMS, faxes and postcards (stubs/API.md), and the online-storage files that
 * these screens attach or preview. Text parts are plain RequestBodies (a String part would arrive
 * JSON-quoted).
 */
interface ComposeApi {
    /** {"uid", "globalUid"} of the copy in Sent. */
    @Multipart
    @POST("mail/send")
    suspend fun sendMail(
        @Header("Authorization") auth: String,
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part files: List<MultipartBody.Part>,
    ): Result<JsonObject>

    /** {"uid", "globalUid"} of the draft in Drafts. */
    @Multipart
    @POST("mail/draft/save")
    suspend fun saveDraft(
        @Header("Authorization") auth: String,
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part files: List<MultipartBody.Part>,
    ): Result<JsonObject>

    /** Deletes mails (drafts for good): {"deletedIds", "movedIds"}. */
    @FormUrlEncoded
    @POST("mail/delete")
    suspend fun deleteMails(
        @Header("Authorization") auth: String,
        @Field("globalMailIds") globalMailIds: String,
    ): Result<JsonObject>

    /** {"balance", "cost"}. */
    @FormUrlEncoded
    @POST("message/sms")
    suspend fun sendSms(
        @Header("Authorization") auth: String,
        @Field("from") from: String,
        @Field("receivers") receivers: String,
        @Field("text") text: String,
        @Field("sendtimestamp") sendTimestamp: String = "",
    ): Result<JsonObject>

    /** {"balance", "cost"}; the file is the part "image" or the field "fileId". */
    @Multipart
    @POST("message/fax")
    suspend fun sendFax(
        @Header("Authorization") auth: String,
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part files: List<MultipartBody.Part>,
    ): Result<JsonObject>

    /** {"balance", "cost"}; the image is the part "image" or the field "fileId". */
    @Multipart
    @POST("message/postcard")
    suspend fun sendPostcard(
        @Header("Authorization") auth: String,
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part files: List<MultipartBody.Part>,
    ): Result<JsonObject>

    /** The bytes of an online-storage file; errors come with a non-2xx status. */
    @Streaming
    @FormUrlEncoded
    @POST("storage/files/download")
    suspend fun downloadStorageFile(
        @Header("Authorization") auth: String,
        @Field("id") id: String,
    ): Result<ResponseBody>

    /** The preview image of an online-storage image; errors come with a non-2xx status. */
    @FormUrlEncoded
    @POST("storage/files/preview")
    suspend fun storageFilePreview(
        @Header("Authorization") auth: String,
        @Field("id") id: String,
    ): Result<ResponseBody>
}
