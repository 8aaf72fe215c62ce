/*
 * Keeps every known account in a map keyed by email address and stores it as pretty-printed JSON
 * in the app preferences. On first use it loads that JSON, or moves an older serialized file into
 * the preferences and then deletes the file. Each change to the map is followed by writeCache, and
 * each change of the selected account is pushed to a LiveData holding that account's email.
 * Logging out updates and saves the local flags first, then asks the server to stop push messages
 * and revoke the tokens.
 */
package de.pelraro.android.mailapp.account

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.TokenBundle
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.cache.Cache
import de.pelraro.android.mailapp.interfaces.OnAccountMeResultListener
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.MeDto
import de.pelraro.android.mailapp.model.toMe
import de.pelraro.android.mailapp.settings.NotificationSettings
import de.pelraro.android.mailapp.settings.ThemeManager
import de.pelraro.android.mailapp.utilities.MyLog

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream

object AccountDetails {
    /**
     * Pretty printing only changes how the stored JSON string is laid out.
     */
    private val gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * Selection and logout change these Account objects in place, so they reach storage only
     * through a later writeCache call.
     */
    private var accountMap: HashMap<String, Account> = HashMap()
    /**
     * Only readOld sets this field.
     */
    private var cacheFile: File? = null

    private const val ACCOUNT_PREFS_KEY = "accountDataV1"

    /**
     * Holds the selected account's email; clearSelectedAccount sets it to null.
     */
    private val currentAccount: MutableLiveData<String> = MutableLiveData()

    /**
     * Runs on first access to the object, so the map is filled before any method reads it.
     */
    init {
        read()
    }

    /**
     * The migration always writes this key, so every start after the first one takes the readCache
     * branch.
     */
    private fun read() {
        if (MailApp.getInstance().prefs.contains(ACCOUNT_PREFS_KEY)) {
            readCache()
        } else {
            readOld()
        }
    }

    private fun readCache() {
        val accountData = MailApp.getInstance().prefs.getString(ACCOUNT_PREFS_KEY, "")
        val mapType = object : TypeToken<HashMap<String, Account>>() {}.type
        // Replaces the whole map with the decoded one.
        accountMap = gson.fromJson(accountData, mapType)
    }

    private fun readOld() {
        val dir: File = MailApp.getInstance().getFileStreamPath("accountCacheV2")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        cacheFile = File(dir, "accounts")
        var inp: ObjectInputStream? = null
        try {
            if (cacheFile!!.exists()) {
                try {
                    val fileIn = FileInputStream(cacheFile)
                    // If the object stream cannot be opened, inp stays null and the finally block
                    // cannot close it, so the raw file stream is closed here.
                    inp = try {
                        ObjectInputStream(fileIn)
                    } catch (e: Exception) {
                        fileIn.close()
                        throw e
                    }
                    val cache = inp.readObject()
                    if (cache != null) {
                        // The stored object's string form is treated as the JSON of the account
                        // map.
                        val accountData: String = cache.toString()

                        val mapType = object : TypeToken<HashMap<String, Account>>() {}.type
                        accountMap = gson.fromJson(accountData, mapType)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    accountMap = HashMap()
                    MyLog.recordException(e)
                }
            }
        } finally {
            if (inp != null) {
                try {
                    inp.close()
                } catch (e: IOException) {
                    MyLog.recordException(e)
                    e.printStackTrace()
                }
            }

            writeCache()
            deleteOld()
        }
    }

    @JvmStatic
    fun writeCache() {
        val cache = gson.toJson(accountMap)
        MailApp.getInstance().prefs.edit().putString(ACCOUNT_PREFS_KEY, cache).apply()
    }

    /**
     * Removes the old cache directory together with its contents.
     */
    private fun deleteOld() {
        val dir: File = MailApp.getInstance().getFileStreamPath("accountCacheV2")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir.deleteRecursively()
    }

    @JvmStatic
    fun getAccount(email: String): Account? {
        return accountMap[email]
    }

    /**
     * A null email does nothing; an unknown, logged-out or tokenless account throws.
     */
    fun selectAccount(switchToAccountEmail: String?) {
        if (switchToAccountEmail != null) {
            val account: Account? = accountMap[switchToAccountEmail]
            if (account != null && account.loggedIn && account.tokens != null) {
                setSelectedAccount(account, "switch")
            } else {
                throw RuntimeException("token problem")
            }
        }
    }

    fun logout(context: Context, email: String) {
        val account: Account? = accountMap[email]

        if (account != null) {
            NotificationSettings.deleteChannel(MailApp.getInstance().applicationContext, account)
            // Read before logout clears the flag, so the code still knows whether the selection
            // has to move.
            val selected = account.selected

            logout(context, account)

            Cache.clearUserCache(account.mailMd5)

            if (selected) {
                // The account just logged out is no longer in this list, because its loggedIn flag
                // was cleared.
                val otherAccounts: List<Account> = loggedInAccounts
                if (otherAccounts.isNotEmpty()) {
                    // The first entry in the HashMap's iteration order is used, not the lowest
                    // sort order.
                    val otherAcc: Account = otherAccounts.get(0)
                    if (otherAcc.loggedIn && otherAcc.tokens != null) {
                        setSelectedAccount(otherAcc, "logout $email")
                    }
                } else {
                    clearSelectedAccount()
                }
            } else writeCache()
        }
    }

    /**
     * Makes an account of fresh tokens (the first login after the in-app registration): its "me" is
     * loaded, then the account is stored, selected and handed to [listener] on the main thread;
     * null when "me" could not be loaded.
     */
    @JvmStatic
    fun createAccountMe(tokenBundle: TokenBundle, listener: OnAccountMeResultListener) {
        // Results are posted here because setSelectedAccount sets a LiveData value, which must
        // happen on the main thread.
        val main = Handler(Looper.getMainLooper())
        ApiRequest(Constants.ACCOUNT_ME, null, tokenBundle).executeRequest(MailApp.getInstance(), object : ApiResultListener {
            override fun onResult(output: JsonElement?) {
                val me = try {
                    // A parse exception, or a "me" without an email, both become null and are
                    // reported as failure.
                    output?.let { gson.fromJson(it, MeDto::class.java) }?.takeIf { it.email != null }?.toMe()
                } catch (e: Exception) {
                    null
                }
                main.post {
                    if (me == null) {
                        listener.onAccountMeResult(null)
                    } else {
                        val account = Account(me.email)
                        account.setTokens(tokenBundle.accessToken, tokenBundle.refreshToken, tokenBundle.expires_at)
                        account.me = me
                        account.loggedIn = true
                        setSelectedAccount(account, "createAccountMe")
                        listener.onAccountMeResult(account)
                    }
                }
            }

            override fun onError(e: Throwable) {
                main.post { listener.onAccountMeResult(null) }
            }
        })
    }

    @JvmStatic
    fun getSelectedAccount(): Account? {
        // Returns the first match in map order; setSelectedAccount unselects the old account so
        // that at most one matches.
        return accountMap.values.firstOrNull { it.selected && it.loggedIn }
    }

    @JvmStatic
    fun setSelectedAccount(account: Account, msg: String) {
        // Read before anything changes, while the old selection is still in the map.
        val oldEmail: String? = getSelectedAccount()?.email
        val email = account.email

        // Selecting the account that is already selected does not cancel its requests.
        if (oldEmail != null && oldEmail != email) {
            MailApp.cancelRequests(oldEmail)
            accountMap[oldEmail]?.selected = false
        }

        // A logged-out account is neither stored nor selected, but the old selection has already
        // been cleared, so in that case no account is left selected.
        if (account.loggedIn) {
            account.selected = true
            accountMap[email] = account

            // LiveData's value setter must be called on the main thread.
            currentAccount.value = account.email
        }

        writeCache()
    }

    fun clearSelectedAccount() {
        val oldEmail = getSelectedAccount()?.email

        if (oldEmail != null) {
            MailApp.cancelRequests(oldEmail)
            getAccount(oldEmail)?.selected = false
        }

        writeCache()

        // Observers receive null when no account is selected.
        currentAccount.value = null
    }

    val loggedInAccounts: List<Account>
        get() {
            // distinct drops Account objects that are equal to one found earlier.
            return accountMap.values.filter { it.loggedIn }.distinct().toList()
        }

    /**
     * Each known account gets its position in data; for example, [b, a] sets b to 0 and a to 1.
     * Emails not in the map are skipped.
     */
    fun updateSortOrder(data: List<Account>) {
        for (account in data) {
            val sAcc = accountMap[account.email] ?: continue
            sAcc.sortOrder = data.indexOf(account)
        }
        writeCache()
    }

    fun update(account: Account) {
        accountMap[account.email] = account
        writeCache()
    }

    val allAccounts: MutableList<Account>
        get() {
            // Returns a new list, so changing it does not change the map.
            return accountMap.values.sortedBy { it.sortOrder }.toMutableList()
        }

    @JvmStatic
    fun observeCurrentAccount(): LiveData<String> = currentAccount

    /**
     * The map entry is removed and the cache written even when no account exists for this email.
     */
    fun removeAccount(context: Context, mail: String) {
        val account: Account? = accountMap[mail]
        if (account != null) {
            val md5 = account.mailMd5
            logout(context, account)

            val prefs: SharedPreferences = MailApp.getInstance().prefs
            // Keys starting with the account's hash are removed from both the main and the push
            // preferences.
            val pushPrefs = MailApp.getInstance().getSharedPreferences("PushFragment", 0)

            clearUserPrefs(prefs, md5)
            clearUserPrefs(pushPrefs, md5)

            Cache.clearUserCache(md5)
        }
        accountMap.remove(mail)
        writeCache()
    }

    fun clearUserPrefs(prefs: SharedPreferences, md5: String?) {
        // The keys are collected first and removed afterwards, so nothing is removed while
        // prefs.all is being iterated.
        val keys: MutableList<String> = ArrayList()
        val map: Map<String, *> = prefs.all
        for (key in map.keys) {
            if (key.startsWith(md5!!)) {
                keys.add(key)
            }
        }
        for (key in keys) {
            prefs.edit().remove(key).apply()
        }
    }

    @JvmStatic
    fun checkTheme(acc: Account, callback: (String) -> Unit) {
        val prefs: SharedPreferences = MailApp.getInstance().prefs
        var theme: String = "style_default"
        if (prefs.contains(acc.mailMd5 + "@theme")) {
            theme = prefs.getString(acc.mailMd5 + "@theme", "style_default") ?: "style_default"
        }
        val me = acc.me
        if (me!!.isFreeMail && !ThemeManager.isFreeTheme(theme)) {
            // check if theme is allowed, else change back to default theme
            prefs.edit().putString(acc.mailMd5 + "@theme", "style_default").apply()
            // The reset is saved to the preferences and also passed to the callback.
            theme = "style_default"
        }

        callback(theme)
    }

    /**
     * The local flags are saved before any network call, so the account is logged out locally even
     * when the requests fail; their exceptions are ignored.
     */
    fun logout(context: Context, account: Account) {
        clearNotifications(account)
        account.loggedIn = false
        account.selected = false
        writeCache()

        try {
            // Push messages are switched off only when a device token exists.
            MailApp.getDeviceToken()?.let { deviceToken ->
                ApiRequest(Constants.PUSH_NOTIFICATIONS_DEACTIVATE, null, null)
                    .addParameter("provider", "GoogleFCM")
                    .addParameter("deviceId", deviceToken)
                    .addParameter("email", account.email)
                    .executeRequest(context, null)
            }

            val request = ApiRequest(Constants.REVOKE_TOKENS_URL, null, null)

            request.addParameter("client_id", "YOUR_CLIENT_ID")
            request.addParameter("client_secret", "YOUR_CLIENT_SECRET")
            // Each token is sent only when it is present.
            account.tokens?.accessToken?.let { request.addParameter("access_token", it) }
            account.tokens?.refreshToken?.let { request.addParameter("refresh_token", it) }
            request.executeRequest(context, null)
        } catch (ignored: Exception) {
        }
    }

    /**
     * The notification id is stored per email under "notificationId_"; -1 or a missing key means
     * there is nothing to cancel.
     */
    private fun clearNotifications(account: Account) {
        val prefs = MailApp.getInstance().prefs

        if(prefs.contains("notificationId_" + account.email)) {
            val notificationId = prefs.getInt("notificationId_" + account.email, -1)
            val notificationManager = MailApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (notificationId != -1) {
                notificationManager.cancel(notificationId)
            }
        }
    }
}
