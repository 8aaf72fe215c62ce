package de.pelraro.android.mailapp.repository

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.TokenError
import de.pelraro.android.mailapp.api.definition.AccountApi
import de.pelraro.android.mailapp.api.response.ApiResponse
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.TokenBundleDto
import de.pelraro.android.mailapp.model.toMe
import de.pelraro.android.mailapp.utilities.MyLog
import java.io.IOException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The accounts on this device (kept as JSON in the app's preferences) and the calls that log them in,
 * keep their tokens fresh and load their "me" data. [authorized] runs any API call with a valid token.
 */
class AccountRepository(private val api: AccountApi) {
    private val gson = Gson()
    private val prefs
        get() = MailApp.getInstance().getSharedPreferences("accounts", Context.MODE_PRIVATE)
    private var accounts: MutableList<Account>? = null
    private val refreshing = Mutex()

    @Synchronized
    fun getAllAccounts(): List<Account> {
        if (accounts == null) {
            val json = prefs.getString(KEY_ACCOUNTS, null)
            accounts = if (json == null) mutableListOf()
            else gson.fromJson<MutableList<Account>>(json, object : TypeToken<MutableList<Account>>() {}.type)
        }
        return accounts!!.sortedBy { it.sortOrder }
    }

    fun getLoggedInAccounts(): List<Account> = getAllAccounts().filter { it.loggedIn && it.hasTokens() }

    fun getSelectedAccount(): Account? = getAllAccounts().firstOrNull { it.selected }

    fun hasSelectedAccount(): Boolean = getSelectedAccount() != null

    fun getAccount(email: String): Account? = getAllAccounts().firstOrNull { it.email.equals(email, true) }

    /** Stores the account (replacing the one with the same e-mail); a selected account deselects the others. */
    @Synchronized
    fun update(account: Account) {
        val list = getAllAccounts().toMutableList()
        val index = list.indexOf(account)
        if (index >= 0) list[index] = account else {
            account.sortOrder = (list.maxOfOrNull { it.sortOrder } ?: -1) + 1
            list.add(account)
        }
        if (account.selected) {
            list.filter { it != account }.forEach { it.selected = false }
        }
        save(list)
    }

    @Synchronized
    fun remove(account: Account) {
        save(getAllAccounts().filter { it != account }.toMutableList())
    }

    @Synchronized
    fun setSortOrder(ordered: List<Account>) {
        ordered.forEachIndexed { index, account -> account.sortOrder = index }
        save(ordered.toMutableList())
    }

    private fun save(list: MutableList<Account>) {
        accounts = list
        prefs.edit().putString(KEY_ACCOUNTS, gson.toJson(list)).apply()
    }

    /** Password login; on success the account is stored selected and logged in, with its "me" data. */
    suspend fun login(email: String, password: String): Result<Account> {
        val tokens = api.loginWithPassword(CLIENT_ID, CLIENT_SECRET, email, password)
            .mapError { TokenError.fromCode(it.first, it.second) }
            .getOrElse { return Result.failure(it) }
        val account = getAccount(email) ?: Account(email)
        account.setTokens(tokens.accessToken!!, tokens.refreshToken!!, tokens.expiresAt)
        account.loggedIn = true
        account.selected = true
        update(account)
        updateMe(account, true).onFailure { return Result.failure(it) }
        return Result.success(account)
    }

    /** Loads "me" for the account and stores it. */
    suspend fun updateMe(account: Account, countAppStart: Boolean): Result<Account> =
        authorized(account) { auth ->
            api.me(
                auth, if (countAppStart) "1" else "0",
                if (countAppStart) Build.BRAND else null,
                if (countAppStart) Build.MODEL else null,
                if (countAppStart) "Android" else null,
                if (countAppStart) Build.VERSION.SDK_INT.toString() else null,
                if (countAppStart) MailApp.versionCode else null,
            )
        }.map { me ->
            account.me = me.toMe()
            update(account)
            account
        }

    suspend fun activatePush(account: Account, deviceToken: String): Result<JsonObject> =
        authorized(account) { api.activatePush(it, PUSH_PROVIDER, deviceToken, account.email, MailApp.getFolder(account), MailApp.oldDeviceToken) }

    suspend fun deactivatePush(account: Account, deviceToken: String): Result<JsonObject> =
        authorized(account) { api.deactivatePush(it, PUSH_PROVIDER, deviceToken, account.email) }

    /** The server's message number for this app version (0: nothing to say). */
    suspend fun checkAppVersion(): Result<Int> =
        api.checkAppVersion("Android", Build.VERSION.SDK_INT.toString(), MailApp.versionCode)
            .mapError { null }
            .map { it.get("update")?.asInt ?: 0 }

    /** Whether signing up is offered, and the pages for signing up and for a forgotten password. */
    suspend fun registrationDetails(): Result<JsonObject> = api.registrationDetails().mapError { null }

    /** Revokes the account's tokens at the server (best effort) and logs it out here. */
    suspend fun logout(account: Account) {
        val access = account.accessToken
        val refresh = account.refreshToken
        if (access != null && refresh != null) {
            api.revokeTokens(CLIENT_ID, CLIENT_SECRET, access, refresh)
        }
        account.clearTokens()
        account.loggedIn = false
        account.selected = false
        update(account)
    }

    /**
     * Runs [call] with "Bearer <access token>", refreshing the token first when it has expired and
     * once more when the server says invalid_token. Server errors become [AppError]s.
     */
    suspend fun <T> authorized(account: Account, call: suspend (String) -> Result<T>): Result<T> {
        // One refresh at a time: a call that waited for another's refresh takes its new token.
        if (account.isTokenExpired) {
            refreshing.withLock { if (account.isTokenExpired) refresh(account) else Result.success(Unit) }
                .onFailure { return Result.failure(it) }
        }
        val token = account.accessToken
        var result = call("Bearer $token").mapError(account) { null }
        val error = result.exceptionOrNull()
        if (error is AppError.ApiError && error.error == "invalid_token") {
            refreshing.withLock { if (account.accessToken == token) refresh(account) else Result.success(Unit) }
                .onFailure { return Result.failure(it) }
            result = call("Bearer ${account.accessToken}").mapError(account) { null }
        }
        return result
    }

    private suspend fun refresh(account: Account): Result<Unit> {
        val refreshToken = account.refreshToken ?: return Result.failure(AppError.InvalidRefreshTokenError(account))
        return api.refreshToken(CLIENT_ID, CLIENT_SECRET, refreshToken)
            .mapError(account) { null }
            .map { tokens ->
                account.setTokens(tokens.accessToken!!, tokens.refreshToken ?: refreshToken, tokens.expiresAt)
                update(account)
                MyLog.d("${account.getCensoredMail()} token refreshed")
            }
    }

    /** Turns network failures into NoNetworkError and {"error": ...} answers into [AppError]s. */
    private inline fun <T> Result<T>.mapError(
        account: Account? = null,
        crossinline toError: (Pair<String, String?>) -> AppError?,
    ): Result<T> {
        // An answer Retrofit gives before the caller suspends comes wrapped twice (see unwrapped()).
        val result = unwrapped()
        val failure = result.exceptionOrNull()
        if (failure != null) {
            return Result.failure(if (failure is IOException) AppError.NoNetworkError else failure)
        }
        val body = result.getOrNull()
        val code = (body as? ApiResponse)?.error ?: (body as? JsonObject)?.get("error")?.asString
        if (code != null) {
            val description = (body as? ApiResponse)?.error_description
                ?: (body as? JsonObject)?.get("error_description")?.asString
            return Result.failure(toError(code to description) ?: AppError.fromCode(code, description, account))
        }
        return result
    }

    companion object {
        private const val KEY_ACCOUNTS = "accounts"
        private const val PUSH_PROVIDER = "GoogleFCM"
        const val CLIENT_ID = "YOUR_CLIENT_ID"
        const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"
    }
}
