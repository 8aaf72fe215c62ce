package de.pelraro.android.mailapp.api

import de.pelraro.android.mailapp.model.Me
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/** The Retrofit calls of the older screens (NetworkHelper.api), paths of stubs/API.md. */
interface ApiService {
    /** Hands a Play purchase (its JSON) to the provider, which answers the upgraded "me" when it accepts it. */
    @FormUrlEncoded
    @POST("purchase/verify")
    fun processgoogleinapppurchasev2(
        @Header("Authorization") auth: String,
        @Field("data") purchase: String,
    ): Call<Me>
}
