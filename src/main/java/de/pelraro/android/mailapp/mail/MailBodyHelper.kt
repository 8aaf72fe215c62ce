/*
 * Builds the plain-text quote blocks placed under forwarded and replied mails. Both public methods
 * write a header from the message header JSON, formatting its seconds timestamp, then append the
 * body through getOriginalText, which strips style blocks, turns the HTML into text and prefixes
 * every line with "> ".
 */
package de.pelraro.android.mailapp.mail

import android.content.Context
import android.text.Html
import android.text.TextUtils
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.model.EmailNamePair
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object MailBodyHelper {

    /**
     * The sender line uses fromName when the header has it, otherwise fromEmail, otherwise an
     * empty value. The cc line is written only when cc is not the empty string.
     */
    @JvmStatic
    fun getForwardMessage(context: Context, messageHeader: JsonElement?, mailBody: String?): String {
        val sb = StringBuilder()
        sb.append("\n\n> ").append(context.getString(R.string.forward_header)).append("\n>\n")
        if (JsonHelper.has(messageHeader, "fromName")) {
            sb.append("> ").append(context.getString(R.string.print_from, JsonHelper.getString(messageHeader, "fromName"))).append("\n")
        } else {
            if (JsonHelper.has(messageHeader, "fromEmail")) {
                sb.append("> ").append(context.getString(R.string.print_from, JsonHelper.getString(messageHeader, "fromEmail"))).append("\n")
            } else {
                sb.append("> ").append(context.getString(R.string.print_from, "")).append("\n")
            }
        }
        sb.append("> ").append(context.getString(R.string.print_to, JsonHelper.getString(messageHeader, "to"))).append("\n")
        val cc = JsonHelper.getString(messageHeader, "cc")
        if (cc != "") {
            sb.append("> ").append(context.getString(R.string.print_copy, cc)).append("\n")
        }
        val date = JsonHelper.getString(messageHeader, "rawInternalDateTS")
        val cal = Calendar.getInstance()
        // rawInternalDateTS holds seconds, so 1700000000 becomes 1700000000000 ms. A value that is
        // not a whole number makes toLong throw NumberFormatException.
        cal.timeInMillis = date!!.toLong() * 1000
        val sdf = SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault())
        val currentDateTime = sdf.format(cal.time)
        sb.append("> ").append(context.getString(R.string.print_date, currentDateTime)).append("\n")
        sb.append("> ").append(context.getString(R.string.print_subject, JsonHelper.getString(messageHeader, "subject"))).append("\n> \n> \n")
        sb.append(getOriginalText(mailBody))
        return sb.toString()
    }

    /**
     * The reply header is a single reply_header line with the date and the sender, shown by name,
     * or by address when the name is empty.
     */
    @JvmStatic
    fun getReplyText(context: Context, messageHeader: JsonElement?, mailBody: String?): String {
        val sb = StringBuilder()
        sb.append("\n\n> ")
        val date = JsonHelper.getString(messageHeader, "rawInternalDateTS")
        val cal = Calendar.getInstance()
        cal.timeInMillis = date!!.toLong() * 1000
        val sdf = SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault())
        val currentDateTime = sdf.format(cal.time)
        val fromName = JsonHelper.getString(messageHeader, "fromName")
        val fromMail = JsonHelper.getString(messageHeader, "fromEmail")
        val pair = EmailNamePair(fromMail.orEmpty(), fromName.orEmpty())
        sb.append(context.getString(R.string.reply_header, currentDateTime, if (TextUtils.isEmpty(pair.name)) pair.email else pair.name)).append("\n>\n>\n")
        sb.append(getOriginalText(mailBody))
        return sb.toString()
    }

    /**
     * Turns a possibly null HTML body into quoted text. A null body gives a single "> " line.
     */
    private fun getOriginalText(mailBody: String?): String {
        val sb = StringBuilder()
        // The lazy [\W\w]*? matches across line breaks but stops at the first closing tag. Each
        // text/css style block is therefore removed on its own, and text between blocks is kept.
        val removedStyle = "<style type=\"text/css\">[\\W\\w]*?</style>".toRegex().replace(mailBody ?: "", "")
        val tempLines = removedStyle.split("\n").toMutableList()
        for (i in tempLines.indices) {
            // Strips leading and trailing spaces and control characters from each line before HTML
            // parsing.
            tempLines[i] = tempLines[i].trim { it <= ' ' }
        }
        val html = Html.fromHtml(TextUtils.join("\n", tempLines))

        // Html.fromHtml leaves U+FFFC where an object such as an image was. Each one becomes a
        // line break, so no stray symbol is quoted.
        val originalText = html.toString().replace('\uFFFC', '\n')
        val originalLines = originalText.split("\n")
        for (line in originalLines) {
            sb.append("> ").append(line).append("\n")
        }
        return sb.toString()
    }

}
