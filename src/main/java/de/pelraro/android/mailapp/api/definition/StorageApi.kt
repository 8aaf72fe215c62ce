package de.pelraro.android.mailapp.api.definition

import com.google.gson.JsonObject
import de.pelraro.android.mailapp.api.response.ExternalStorateLinkResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming

/** The provider's online-storage calls (stubs/API.md, "Online storage"); all need a premium account. */
interface StorageApi {
    /** {"customerFolders": [folder, ...]} (neither the file inbox nor the trash). */
    @POST("storage/folders")
    suspend fun folders(@Header("Authorization") auth: String): Result<JsonObject>

    @FormUrlEncoded
    @POST("storage/folder/add")
    suspend fun addFolder(
        @Header("Authorization") auth: String,
        @Field("folderPath") folderPath: String,
        @Field("folderName") folderName: String,
    ): Result<JsonObject>

    @FormUrlEncoded
    @POST("storage/folder/rename")
    suspend fun renameFolder(
        @Header("Authorization") auth: String,
        @Field("oldFullFolderPath") oldFullFolderPath: String,
        @Field("newFullFolderPath") newFullFolderPath: String,
    ): Result<JsonObject>

    @FormUrlEncoded
    @POST("storage/folder/delete")
    suspend fun deleteFolder(
        @Header("Authorization") auth: String,
        @Field("fullFolderPath") fullFolderPath: String,
    ): Result<JsonObject>

    /** {"files": {id: file, ...}} of a folder ("" = file inbox). */
    @FormUrlEncoded
    @POST("storage/files")
    suspend fun files(@Header("Authorization") auth: String, @Field("folder") folder: String): Result<JsonObject>

    @POST("storage/files/trash")
    suspend fun trashFiles(@Header("Authorization") auth: String): Result<JsonObject>

    /** {"file": file}; the text parts are plain RequestBodies (a String part would arrive JSON-quoted). */
    @Multipart
    @POST("storage/files/upload")
    suspend fun upload(
        @Header("Authorization") auth: String,
        @Part("folder") folder: RequestBody,
        @Part("filename") filename: RequestBody,
        @Part file: MultipartBody.Part,
    ): Result<JsonObject>

    /** The file's bytes; errors come with a non-2xx status. */
    @Streaming
    @FormUrlEncoded
    @POST("storage/files/download")
    suspend fun download(@Header("Authorization") auth: String, @Field("id") id: String): Result<ResponseBody>

    /** A preview image of an image file; errors come with a non-2xx status. */
    @FormUrlEncoded
    @POST("storage/files/preview")
    suspend fun preview(@Header("Authorization") auth: String, @Field("id") id: String): Result<ResponseBody>

    /** {"successfulIds": [compressed ids]}; targetFolder "Trash" moves to the trash. */
    @FormUrlEncoded
    @POST("storage/files/move")
    suspend fun move(
        @Header("Authorization") auth: String,
        @Field("ids") ids: String,
        @Field("targetFolder") targetFolder: String,
    ): Result<JsonObject>

    /** Deletes for good: {"successfulIds": [compressed ids]}. */
    @FormUrlEncoded
    @POST("storage/files/delete")
    suspend fun delete(@Header("Authorization") auth: String, @Field("ids") ids: String): Result<JsonObject>

    @FormUrlEncoded
    @POST("storage/files/link")
    suspend fun createLink(
        @Header("Authorization") auth: String,
        @Field("ids") ids: String,
        @Field("name") name: String,
        @Field("downloads") downloads: String,
        @Field("daysValid") daysValid: String,
    ): Result<ExternalStorateLinkResponse>
}
