package de.pelraro.android.mailapp.mails.maildetails

import android.text.Html
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.EmailNamePair
import de.pelraro.android.mailapp.model.MailHeader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The new mail that a reply, a reply to all or a forward starts with: recipients, subject, the
 * quoted original below the signature, and the marks that give the original its \Answered or
 * $Forwarded flag when the mail is sent.
 */
object ReplyComposer {

    /**
     * Reply: To is the sender. Reply to all: To is the sender, Cc the original Cc and To without the
     * account's own addresses (compared without case). The sender address is the own address the
     * mail was sent to, when there is one.
     */
    fun reply(header: MailHeader, body: String?, replyAll: Boolean, ownAddresses: List<String>): ComposeData {
        val own = ownAddresses.map { it.lowercase(Locale.ROOT) }.toSet()
        val cc = if (replyAll) {
            (header.ccArray + header.toArray).filter { it.email.lowercase(Locale.ROOT) !in own }.distinctBy { it.email.lowercase(Locale.ROOT) }
        } else emptyList()
        return ComposeData(
            to = listOf(EmailNamePair(header.fromEmail, header.fromName)),
            cc = cc,
            subject = MailApp.get(R.string.reply_subject, header.subject),
            body = "",
            from = ownAddresses.firstOrNull { it.equals(header.originalTo, ignoreCase = true) },
            originalText = replyText(header, body),
            inReplyTo = header.messageId.ifEmpty { null },
            inReplyToFolder = header.folder,
            inReplyToUniqueId = header.uid,
        )
    }

    /** Forward: no recipients, the original's header lines above the quote, and the attachments as files. */
    fun forward(header: MailHeader, body: String?, attachments: List<String>, ownAddresses: List<String>): ComposeData =
        ComposeData(
            subject = MailApp.get(R.string.forward_subject, header.subject),
            body = "",
            from = ownAddresses.firstOrNull { it.equals(header.originalTo, ignoreCase = true) },
            originalText = forwardText(header, body),
            inReplyTo = header.messageId.ifEmpty { null },
            forwardedFolder = header.folder,
            forwardedUniqueId = header.uid,
            attachments = attachments,
        )

    /** "> On <date>, <name or address> wrote:" and the quoted body. */
    fun replyText(header: MailHeader, body: String?): String {
        val sender = header.fromName.ifEmpty { header.fromEmail }
        return "\n\n> " + MailApp.get(R.string.reply_header, date(header), sender) + "\n>\n>\n" + quote(body)
    }

    /** The forward header (from, to, cc, date, subject) and the quoted body. */
    fun forwardText(header: MailHeader, body: String?): String {
        val sb = StringBuilder()
        sb.append("\n\n> ").append(MailApp.get(R.string.forward_header)).append("\n>\n")
        sb.append("> ").append(MailApp.get(R.string.print_from, header.fromName.ifEmpty { header.fromEmail })).append("\n")
        sb.append("> ").append(MailApp.get(R.string.print_to, header.to)).append("\n")
        if (header.cc.isNotEmpty()) {
            sb.append("> ").append(MailApp.get(R.string.print_copy, header.cc)).append("\n")
        }
        sb.append("> ").append(MailApp.get(R.string.print_date, date(header))).append("\n")
        sb.append("> ").append(MailApp.get(R.string.print_subject, header.subject)).append("\n> \n> \n")
        sb.append(quote(body))
        return sb.toString()
    }

    private fun date(header: MailHeader): String =
        SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault()).format(Date(header.rawInternalDateTS * 1000))

    /**
     * The body as text, each line after "> ": style blocks dropped, lines trimmed, the HTML turned
     * into text, images (U+FFFC) into line breaks.
     */
    fun quote(body: String?): String {
        val withoutStyle = Regex("<style type=\"text/css\">[\\W\\w]*?</style>").replace(body ?: "", "")
        val html = withoutStyle.split("\n").joinToString("\n") { it.trim() }
        val text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replace('\uFFFC', '\n')
        return text.split("\n").joinToString("") { "> $it\n" }
    }
}
