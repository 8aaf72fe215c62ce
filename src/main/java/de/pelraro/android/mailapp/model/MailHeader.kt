package de.pelraro.android.mailapp.model

import androidx.room.Entity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One mail of a mail list, as the server sends it and as the Room table "headers" keeps it (see
 * database.MailHeaderDao). A row is identified by the account (mailMd5) and globalUid, the
 * folder-qualified uid of the mail. The constructor order is the column order of the generated
 * MailHeaderDao_Impl, which builds rows through this constructor.
 */
@Entity(tableName = "headers", primaryKeys = ["mailMd5", "globalUid"])
data class MailHeader(
    val mailMd5: String,
    val uid: String,
    val folder: String,
    val globalUid: String,
    val messageType: String,
    val messageId: String,
    val replyTo: String,
    val replyToName: String,
    val replyToArray: List<EmailNamePair>,
    val returnPath: String,
    val originalTo: String,
    val fromName: String,
    val fromEmail: String,
    val from: String,
    val to: String,
    val toArray: List<EmailNamePair>,
    val cc: String,
    val ccArray: List<EmailNamePair>,
    val bcc: String,
    val bccArray: List<EmailNamePair>,
    // Seconds since 1970, as the server sends it.
    val rawInternalDateTS: Long,
    // IMAP flags such as "\\Seen", "\\Flagged", "\\Answered" and "$Forwarded".
    val flags: ArrayList<String>,
    val subject: String,
    val priority: Int,
    val size: Int,
    val viewSetting: String,
    val attachmentCount: Int,
    val attachmentInfo: List<AttachmentInfo>,
    val inlineAttachmentInfo: List<AttachmentInfo>,
    val trustedSender: String,
    val initials: String,
    val initialsColor: String,
    val dkimAuthenticatedSender: String,
    val dispositionNotification: String,
    val expurgateType: String,
    val pgpMimeEncrypted: String,
    val smimeEncrypted: String,
    val teaser: String
) {

    // The state flags below are read off flags, so they follow every change to that list.
    val isSeen: Boolean
        get() = flags.contains("\\Seen")

    val isFlagged: Boolean
        get() = flags.contains("\\Flagged")

    val isAnswered: Boolean
        get() = flags.contains("\\Answered")

    val isForwarded: Boolean
        get() = flags.contains("\$Forwarded")

    // The receive time in the device's time zone, e.g. 1700000000 gives "14.11.2023 - 23:13" in
    // Berlin.
    val dateString: String
        get() = SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.GERMAN).format(Date(rawInternalDateTS * 1000))
}
