package de.pelraro.android.mailapp.repository

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import de.pelraro.android.mailapp.api.Compressing
import de.pelraro.android.mailapp.api.definition.MailListApi
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.clean.CoroutineContextProvider
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.utilities.MyLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The inbox that a home-screen widget shows. [requestMailListForWidget] loads the folder's newest
 * mails from the server, caches their headers (LocalMailListDataSource) and remembers which mails
 * the folder held, in display order, in the widget prefs; WidgetService's list reads them back
 * with [getMailsForWidget], also when the device is offline.
 */
class WidgetRepository(
    private val api: MailListApi,
    private val localMailListDataSource: LocalMailListDataSource,
    private val coroutineContextProvider: CoroutineContextProvider,
) {
    private val scope by lazy { CoroutineScope(SupervisorJob() + coroutineContextProvider.io) }

    private val prefs
        get() = MailApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Loads [folder] of [account]; [onSuccess] runs on the main thread once the cache holds it. */
    fun requestMailListForWidget(account: Account, folder: String, onSuccess: () -> Unit) {
        scope.launch {
            MailApp.getInstance().accountRepository
                .authorized(account) { auth -> api.listMails(auth, folder, "1", null) }
                .onSuccess { json ->
                    val headers = readHeaders(account.mailMd5, folder, json)
                    localMailListDataSource.saveHeaders(headers)
                    prefs.edit().putString(key(account.mailMd5, folder), headers.joinToString(",") { it.globalUid }).apply()
                    withContext(coroutineContextProvider.main) { onSuccess() }
                }
                .onFailure { MyLog.e("WidgetRepository", "mail list for the widget: $it") }
        }
    }

    /** The cached mails of [folder] that the last request listed, newest first (blocking). */
    fun getMailsForWidget(mailMd5: String, folder: String = INBOX): List<MailHeader> {
        val ids = prefs.getString(key(mailMd5, folder), "").orEmpty().split(",").filter { it.isNotEmpty() }
        if (ids.isEmpty()) return emptyList()
        val headers = localMailListDataSource.getHeadersForWidget(mailMd5, ids).associateBy { it.globalUid }
        return ids.mapNotNull { headers[it] }
    }

    /** The headers in the order of "uniqueIds" (display order); only those the answer carries. */
    private fun readHeaders(mailMd5: String, folder: String, json: JsonObject): List<MailHeader> {
        val byUid = json.getAsJsonObject("mailheaders") ?: return emptyList()
        val order = Compressing.decompressUniqueIds(json.get("uniqueIds") as? JsonArray).orEmpty()
        return order.mapNotNull { uid -> (byUid.get(uid) as? JsonObject)?.let { MailHeaders.parse(it, mailMd5, folder, uid) } }
    }

    companion object {
        /** The widget prefs (WidgetConfigActivity keeps "keyButtonText<id>" there). */
        const val PREFS = "prefs"
        const val INBOX = "INBOX"

        private fun key(mailMd5: String, folder: String) = "widgetMails_${mailMd5}_$folder"
    }
}
