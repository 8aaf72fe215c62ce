package de.pelraro.android.mailapp.repository

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import de.pelraro.android.mailapp.api.Compressing
import de.pelraro.android.mailapp.api.definition.MailListApi
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.clean.CoroutineContextProvider
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.AttachmentInfo
import de.pelraro.android.mailapp.model.EmailNamePair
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
                    val headers = readHeaders(account.mailMd5, json)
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
        val headers = localMailListDataSource.getHeadersForWidget(mailMd5, ids).associateBy { it.globalUid }
        return ids.mapNotNull { headers[it] }
    }

    /** The headers in the order of "uniqueIds" (display order); only those the answer carries. */
    private fun readHeaders(mailMd5: String, json: JsonObject): List<MailHeader> {
        val byUid = json.getAsJsonObject("mailheaders") ?: return emptyList()
        val order = Compressing.decompressUniqueIds(json.get("uniqueIds") as? JsonArray).orEmpty()
        return order.mapNotNull { uid -> (byUid.get(uid) as? JsonObject)?.let { toHeader(mailMd5, it) } }
    }

    private fun toHeader(mailMd5: String, h: JsonObject): MailHeader = MailHeader(
        mailMd5 = mailMd5,
        uid = h.str("uid"),
        folder = h.str("folder"),
        globalUid = h.str("globalUid"),
        messageType = h.str("messageType"),
        messageId = h.str("messageId"),
        replyTo = h.str("replyTo"),
        replyToName = h.str("replyToName"),
        replyToArray = h.pairs("replyToArray"),
        returnPath = h.str("returnPath"),
        originalTo = h.str("originalTo"),
        fromName = h.str("fromName"),
        fromEmail = h.str("fromEmail"),
        from = h.str("from"),
        to = h.str("to"),
        toArray = h.pairs("toArray"),
        cc = h.str("cc"),
        ccArray = h.pairs("ccArray"),
        bcc = h.str("bcc"),
        bccArray = h.pairs("bccArray"),
        rawInternalDateTS = h.num("rawInternalDateTS").toLong(),
        flags = ArrayList(h.array("flags").map { it.asString }),
        subject = h.str("subject"),
        priority = h.num("priority").toInt(),
        size = h.num("size").toInt(),
        viewSetting = h.str("viewSetting"),
        attachmentCount = h.num("attachmentCount").toInt(),
        attachmentInfo = h.attachments("attachmentInfo"),
        inlineAttachmentInfo = h.attachments("inlineAttachmentInfo"),
        trustedSender = h.str("trustedSender"),
        initials = h.str("initials"),
        initialsColor = h.str("initialsColor"),
        dkimAuthenticatedSender = h.str("dkimAuthenticatedSender"),
        dispositionNotification = h.str("dispositionNotification"),
        expurgateType = h.str("expurgateType"),
        pgpMimeEncrypted = h.str("pgpMimeEncrypted"),
        smimeEncrypted = h.str("smimeEncrypted"),
        teaser = h.str("teaser"),
    )

    private fun JsonObject.value(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }
    private fun JsonObject.str(name: String): String = value(name)?.asString.orEmpty()
    private fun JsonObject.num(name: String): Number = value(name)?.asNumber ?: 0
    private fun JsonObject.array(name: String): JsonArray = (value(name) as? JsonArray) ?: JsonArray()
    private fun JsonObject.pairs(name: String): List<EmailNamePair> =
        array(name).map { (it as JsonObject).let { p -> EmailNamePair(p.str("mail"), p.str("name")) } }
    private fun JsonObject.attachments(name: String): List<AttachmentInfo> = array(name).map {
        (it as JsonObject).let { a ->
            AttachmentInfo(a.str("contentType"), a.str("section"), a.str("filename"), a.num("filesize").toLong(), a.str("cid"), a.str("icon"))
        }
    }

    companion object {
        /** The widget prefs (WidgetConfigActivity keeps "keyButtonText<id>" there). */
        const val PREFS = "prefs"
        const val INBOX = "INBOX"

        private fun key(mailMd5: String, folder: String) = "widgetMails_${mailMd5}_$folder"
    }
}
