package de.pelraro.android.mailapp.api.definition

import com.google.gson.JsonObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/** The provider's MailList calls (stubs/API.md); the methods join with the screens that use them. */
interface MailListApi {
    // widget: the inbox of the home-screen widget (repository.WidgetRepository). "mail/list" answers
    // the folder's compressed uids (newest first) and, with withHeaders=1, the headers of the first
    // 25 keyed by uid.
    @FormUrlEncoded
    @POST("mail/list")
    suspend fun listMails(
        @Header("Authorization") auth: String,
        @Field("folder") folder: String,
        @Field("withHeaders") withHeaders: String,
        @Field("flagUniqueIds") flagUniqueIds: String?,
    ): Result<JsonObject>
}
