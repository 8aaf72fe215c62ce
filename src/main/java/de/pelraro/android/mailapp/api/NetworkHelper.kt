package de.pelraro.android.mailapp.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.di.AppModule
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.TokenBundleDto
import de.pelraro.android.mailapp.repository.AccountRepository
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The HTTP side of the older request classes (ApiRequest, ApiBasicRequest, ApiRequestDownload,
 * ApiController): their client and the token refresh of the accounts that AccountDetails keeps.
 */
object NetworkHelper {

    /** Set up as the app's own client (di.AppModule): user agent, timeouts, one call at a time. */
    @JvmField
    val client: OkHttpClient = AppModule.provideOkHttpClient(ProgressListener())

    private val gson = GsonBuilder().registerTypeAdapter(TokenBundleDto::class.java, TokenBundleDeserializer()).create()

    @JvmStatic
    fun getInstance(): NetworkHelper = this

    /** The Retrofit calls of the older screens, on the app's own Retrofit set-up (di.AppModule). */
    val api: ApiService by lazy { AppModule.provideRetrofit(client).create(ApiService::class.java) }

    /** Runs a Retrofit [call]: its response goes to [listener].onResult, a failure to onError. */
    fun <T> enqueue2(context: Context, call: retrofit2.Call<T>, listener: ApiResultListener2<T>) {
        call.enqueue(object : retrofit2.Callback<T> {
            override fun onResponse(call: retrofit2.Call<T>, response: retrofit2.Response<T>) = listener.onResult(response)

            override fun onFailure(call: retrofit2.Call<T>, t: Throwable) = listener.onError(t)
        })
    }

    /**
     * Runs [call] for [account]. Every JSON answer, an {"error": ...} answer too, goes to
     * [listener].onResult, a failed or unreadable answer to onError. An "invalid_token" answer first
     * refreshes the account's tokens and then hands the account with its new tokens (null when the
     * refresh failed) to [onTokenRefreshed], which repeats the request.
     */
    fun enqueue3(context: Context, account: Account?, call: Call, listener: ApiResultListener?, onTokenRefreshed: (Account?) -> Unit) {
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val output: JsonElement? = try {
                    response.use { it.body?.string() }?.let { JsonParser.parseString(it) }
                } catch (e: Exception) {
                    listener?.onError(e)
                    return
                }
                if (account != null && JsonHelper.getString(output, "error") == "invalid_token") {
                    refresh(account, { onTokenRefreshed(it) }, { onTokenRefreshed(null) })
                } else {
                    listener?.onResult(output)
                }
            }
        })
    }

    /**
     * Hands the account of [email] to [onReady], after refreshing its tokens when the access token
     * has expired. An unknown account or a failed refresh goes to [onError].
     */
    fun refreshTokenIfNeeded(context: Context, email: String, onReady: (Account) -> Unit) =
        refreshTokenIfNeeded(context, email, onReady) {}

    fun refreshTokenIfNeeded(context: Context, email: String, onReady: (Account) -> Unit, onError: (Throwable) -> Unit) {
        val account = AccountDetails.getAccount(email) ?: return onError(IOException("no account $email"))
        if (account.isTokenExpired) {
            refresh(account, onReady, onError)
        } else {
            onReady(account)
        }
    }

    /** The callbacks waiting for a running refresh, by account: a second caller joins the first refresh. */
    private val refreshing = HashMap<String, MutableList<Pair<(Account) -> Unit, (Throwable) -> Unit>>>()

    // The token call with the refresh grant; the new tokens are stored with the account.
    private fun refresh(account: Account, onRefreshed: (Account) -> Unit, onError: (Throwable) -> Unit) {
        synchronized(refreshing) {
            refreshing[account.email]?.let { it.add(onRefreshed to onError); return }
            refreshing[account.email] = mutableListOf(onRefreshed to onError)
        }
        val waiting = { synchronized(refreshing) { refreshing.remove(account.email)!! } }
        val refreshToken = account.refreshToken ?: return waiting().forEach { it.second(IOException("no refresh token")) }
        val body = FormBody.Builder()
            .add("client_id", AccountRepository.CLIENT_ID)
            .add("client_secret", AccountRepository.CLIENT_SECRET)
            .add("grant_type", "refresh_token")
            .add("refresh_token", refreshToken)
            .build()
        client.newCall(Request.Builder().url(Constants.GET_ACCESS_TOKEN_URL).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = waiting().forEach { it.second(e) }

            override fun onResponse(call: Call, response: Response) {
                val tokens = try {
                    response.use { gson.fromJson(it.body?.string(), TokenBundleDto::class.java) }
                } catch (e: Exception) {
                    return waiting().forEach { it.second(e) }
                }
                val accessToken = tokens?.accessToken ?: return waiting().forEach { it.second(IOException(tokens?.error ?: "no token")) }
                account.setTokens(accessToken, tokens.refreshToken ?: refreshToken, tokens.expiresAt)
                AccountDetails.update(account)
                waiting().forEach { it.first(account) }
            }
        })
    }
}
