/*
 * Retrofit declarations of the address book calls, each answered as a Result. Creating and editing
 * use multipart, so an optional photo can travel alongside the contact JSON. Deleting and fetching
 * a picture take only the contact id as a form field.
 */
package de.pelraro.android.mailapp.api.definition

import com.google.gson.JsonObject
import de.pelraro.android.mailapp.model.Addressbook
import de.pelraro.android.mailapp.model.ContactResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** The provider's address book calls (stubs/API.md, "Address book"). */
interface AddressbookApi {
    @POST("addressbook/list")
    suspend fun list(@Header("Authorization") auth: String): Result<Addressbook>

    /** [contact] is the contact's JSON as plain text; [picture] an optional photo file. */
    @Multipart
    @POST("addressbook/create")
    suspend fun create(
        @Header("Authorization") auth: String,
        @Part("contact") contact: RequestBody,
        @Part picture: MultipartBody.Part?,
    ): Result<ContactResponse>

    /**
     * Takes the same parts as create. A null picture is left out of the multipart body.
     */
    @Multipart
    @POST("addressbook/edit")
    suspend fun edit(
        @Header("Authorization") auth: String,
        @Part("contact") contact: RequestBody,
        @Part picture: MultipartBody.Part?,
    ): Result<ContactResponse>

    /**
     * Removes the contact with the given id, and the answer stays a raw JSON object.
     */
    @FormUrlEncoded
    @POST("addressbook/delete")
    suspend fun delete(
        @Header("Authorization") auth: String,
        @Field("id") id: String,
    ): Result<JsonObject>

    /** The contact's uploaded photo (raw bytes). */
    @FormUrlEncoded
    @POST("addressbook/picture")
    suspend fun picture(
        @Header("Authorization") auth: String,
        @Field("id") id: String,
    ): Result<ResponseBody>
}
