package de.pelraro.android.mailapp.repository

import android.util.Base64
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import de.pelraro.android.mailapp.model.AttachmentInfo
import de.pelraro.android.mailapp.model.EmailNamePair
import de.pelraro.android.mailapp.model.MailHeader

/** Global mail ids and the server's mail header JSON (stubs/API.md, "mail header"). */
object MailHeaders {

    /**
     * The global id of a mail: the folder name's UTF-8 bytes in Base64 (NO_WRAP), "|", the uid;
     * INBOX/42 gives "SU5CT1g=|42".
     */
    @JvmStatic
    fun globalUid(folder: String, uid: String): String =
        Base64.encodeToString(folder.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) + "|" + uid

    /** The folder of a global id (null when it is not one). */
    @JvmStatic
    fun folderOf(globalUid: String): String? {
        val index = globalUid.lastIndexOf('|')
        if (index <= 0) return null
        return try {
            String(Base64.decode(globalUid.substring(0, index), Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** The uid of a global id. */
    @JvmStatic
    fun uidOf(globalUid: String): String = globalUid.substringAfterLast('|')

    /**
     * A header of account [mailMd5]. Folder and uid come from the JSON, else from the key the
     * answer filed it under (a uid of [folder], or a global id).
     */
    fun parse(json: JsonObject, mailMd5: String, folder: String?, uid: String?, globalUid: String? = null): MailHeader {
        val mailFolder = json.str("folder").ifEmpty { folder ?: globalUid?.let { folderOf(it) } ?: "" }
        val mailUid = json.str("uid").ifEmpty { uid ?: globalUid?.let { uidOf(it) } ?: "" }
        return MailHeader(
            mailMd5, mailUid, mailFolder,
            json.str("globalUid").ifEmpty { globalUid ?: globalUid(mailFolder, mailUid) },
            json.str("messageType"), json.str("messageId"), json.str("replyTo"), json.str("replyToName"),
            json.addresses("replyToArray"), json.str("returnPath"), json.str("originalTo"),
            json.str("fromName"), json.str("fromEmail"), json.str("from"),
            json.str("to"), json.addresses("toArray"), json.str("cc"), json.addresses("ccArray"),
            json.str("bcc"), json.addresses("bccArray"),
            json.num("rawInternalDateTS").toLong(),
            ArrayList(json.get("flags")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()),
            json.str("subject"), json.num("priority", 3.0).toInt(), json.num("size").toInt(), json.str("viewSetting"),
            json.num("attachmentCount").toInt(), json.attachments("attachmentInfo"), json.attachments("inlineAttachmentInfo"),
            json.str("trustedSender"), json.str("initials"), json.str("initialsColor"),
            json.str("dkimAuthenticatedSender"), json.str("dispositionNotification"), json.str("expurgateType"),
            json.str("pgpMimeEncrypted"), json.str("smimeEncrypted"), json.str("teaser"),
        )
    }

    /** The header with [flag] set or cleared. */
    fun withFlag(header: MailHeader, flag: String, set: Boolean): MailHeader {
        val flags = ArrayList(header.flags.filter { it != flag })
        if (set) flags.add(flag)
        return header.copy(flags = flags)
    }

    private fun JsonObject.str(key: String): String =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun JsonObject.num(key: String, default: Double = 0.0): Double =
        get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asDouble }.getOrNull() } ?: default

    private fun JsonObject.addresses(key: String): List<EmailNamePair> =
        get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { item ->
            item.takeIf { it.isJsonObject }?.asJsonObject?.let { EmailNamePair(it.str("mail").ifEmpty { it.str("email") }, it.str("name")) }
        } ?: emptyList()

    private fun JsonObject.attachments(key: String): List<AttachmentInfo> =
        get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { item: JsonElement ->
            item.takeIf { it.isJsonObject }?.asJsonObject?.let {
                AttachmentInfo(it.str("contentType"), it.str("section"), it.str("filename"), it.num("filesize").toLong(),
                    it.str("cid"), it.str("icon"))
            }
        } ?: emptyList()
}
