package de.pelraro.android.mailapp.repository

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
 * A new mail that answers or forwards a mail, with the quoting rules of the older mail helpers
 * (mail/MailBodyHelper.kt, mail/MailHeaderHelper.kt): every line of the original text gets "> ",
 * under a line naming date and sender (reply) or a block of the original header lines (forward).
 */
object MailReplies {

    /**
     * A reply to the sender (the reply-to addresses when the mail names them); with [replyAll]
     * also to the other recipients, without the user's own addresses [ownAddresses].
     */
    fun reply(header: MailHeader, htmlBody: String?, replyAll: Boolean, ownAddresses: Collection<String>): ComposeData {
        val own = ownAddresses.map { it.lowercase(Locale.ROOT) }.toSet()
        val sender = header.replyToArray.ifEmpty { listOf(EmailNamePair(header.fromEmail, header.fromName)) }
        val to = ArrayList(sender)
        val cc = ArrayList<EmailNamePair>()
        if (replyAll) {
            header.toArray.filter { it.email.lowercase(Locale.ROOT) !in own && to.none { t -> t.email.equals(it.email, true) } }.forEach { to.add(it) }
            header.ccArray.filter { it.email.lowercase(Locale.ROOT) !in own }.forEach { cc.add(it) }
        }
        val quote = StringBuilder("\n\n> ")
            .append(MailApp.get(R.string.reply_header, date(header), header.fromName.ifEmpty { header.fromEmail }))
            .append("\n>\n>\n")
            .append(quoted(htmlBody))
        return ComposeData(to = to, cc = cc, subject = prefixed("Re: ", header.subject), body = quote.toString())
    }

    /** A forward: no recipients, the original header lines and text quoted. */
    fun forward(header: MailHeader, htmlBody: String?): ComposeData {
        val sb = StringBuilder("\n\n> ").append(MailApp.get(R.string.forward_header)).append("\n>\n")
        sb.append("> ").append(MailApp.get(R.string.forward_from, header.fromName.ifEmpty { header.fromEmail })).append("\n")
        sb.append("> ").append(MailApp.get(R.string.forward_to, header.to)).append("\n")
        if (header.cc.isNotEmpty()) sb.append("> ").append(MailApp.get(R.string.forward_copy, header.cc)).append("\n")
        sb.append("> ").append(MailApp.get(R.string.forward_date, date(header))).append("\n")
        sb.append("> ").append(MailApp.get(R.string.forward_subject, header.subject)).append("\n> \n> \n")
        sb.append(quoted(htmlBody))
        return ComposeData(subject = prefixed("Fwd: ", header.subject), body = sb.toString())
    }

    /** A draft to continue: its recipients, subject and plain text, and its uid (replaced when saved). */
    fun draft(header: MailHeader, bodyText: String): ComposeData =
        ComposeData(header.toArray, header.ccArray, header.bccArray, header.subject, bodyText, draftId = header.uid)

    private fun prefixed(prefix: String, subject: String): String =
        if (subject.startsWith(prefix, ignoreCase = true)) subject else prefix + subject

    private fun date(header: MailHeader): String =
        SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault()).format(Date(header.rawInternalDateTS * 1000))

    /** The text of the HTML body (styles dropped, embedded objects as line breaks), each line after "> ". */
    fun quoted(htmlBody: String?): String {
        val withoutStyle = Regex("<style type=\"text/css\">[\\W\\w]*?</style>").replace(htmlBody ?: "", "")
        val html = Html.fromHtml(withoutStyle.split("\n").joinToString("\n") { it.trim() }, Html.FROM_HTML_MODE_LEGACY)
        val text = html.toString().replace('\uFFFC', '\n')
        return text.split("\n").joinToString("") { "> $it\n" }
    }
}
