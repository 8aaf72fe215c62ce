/*
 * Retrofit declarations of the mail folder calls, each answered as a Result. Create and rename
 * name a folder through a folderPath field plus folder names. Delete and empty take the folder
 * alone.
 */
package de.pelraro.android.mailapp.api.definition

import com.google.gson.JsonObject
import de.pelraro.android.mailapp.api.response.MailFolderListResponse
import de.pelraro.android.mailapp.api.response.MailFolderResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/** The provider's mail folder calls (stubs/API.md, "Mail folders"). */
interface MailFolderApi {
    /**
     * Same endpoint as AccountApi.mailFolders, but here the answer is decoded into a
     * MailFolderListResponse instead of raw JSON.
     */
    @POST("mail/folders")
    suspend fun listFolders(
        @Header("Authorization") auth: String,
    ): Result<MailFolderListResponse>

    @FormUrlEncoded
    @POST("mail/folder/create")
    suspend fun createFolder(
        @Header("Authorization") auth: String,
        @Field("folderPath") folderPath: String,
        @Field("folder") folder: String,
    ): Result<MailFolderResponse>

    /**
     * Sends the folderPath together with the old and the new folder name as three separate fields.
     */
    @FormUrlEncoded
    @POST("mail/folder/rename")
    suspend fun renameFolder(
        @Header("Authorization") auth: String,
        @Field("folderPath") folderPath: String,
        @Field("oldFolder") oldFolder: String,
        @Field("folder") folder: String,
    ): Result<MailFolderResponse>

    @FormUrlEncoded
    @POST("mail/folder/delete")
    suspend fun deleteFolder(
        @Header("Authorization") auth: String,
        @Field("folder") folder: String,
    ): Result<JsonObject>

    /**
     * Sends the same single folder field as deleteFolder, and the answer stays raw JSON.
     */
    @FormUrlEncoded
    @POST("mail/folder/empty")
    suspend fun emptyFolder(
        @Header("Authorization") auth: String,
        @Field("folder") folder: String,
    ): Result<JsonObject>
}
