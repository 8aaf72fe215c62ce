/*
 * Sends a mail for the given account, or saves it as a draft when saveDraft is set. It reads the
 * subject, sender, text, reply or forward links and attachments from the fragment's view model,
 * shows a progress dialog, and hands the outcome to RequestResultListener.
 */
package de.pelraro.android.mailapp.compose

import android.text.TextUtils

import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.FileHelper
import de.pelraro.android.mailapp.app.MailApp

import okhttp3.RequestBody.Companion.toRequestBody

internal class SendMailAction(private val saveDraft: Boolean,
                              private val fragment: NewMailFragment,
                              private val toStr: List<String>,
                              private val ccStr: List<String>,
                              private val bccStr: List<String>) : ((Account) -> Unit) {
    override fun invoke(accountObject: Account) {
        val s = MailApp.get(if (saveDraft) R.string.mail_save_draft_progress else R.string.mail_send_progress)
        fragment.showProgressDialog(s)
        val request = ApiRequest(if (saveDraft) Constants.MAIL_SAVE_DRAFT else Constants.MAIL_SEND, accountObject, accountObject.tokens)
        // Each progress value i sets the dialog to the label plus a percent, so 42 gives "label
        // 42%"; updates are dropped once the dialog or the activity is gone.
        request.setProgressListener { i ->
            if (null == fragment.sProgressDialog || null == fragment.activity || fragment.requireActivity().isFinishing) return@setProgressListener
            fragment.requireActivity().runOnUiThread { fragment.sProgressDialog!!.setMessage("$s $i%") }
        }
        // Subject and sender must be set here; a null value throws.
        request.addParameter("subject", fragment.vm.subject.get()!!)
        request.addParameter("from", accountObject.me!!.getMailId(fragment.vm.from.get()!!))
        // Addresses are joined with semicolons, so a@x and b@y give a@x;b@y; "to" is always sent,
        // while cc and bcc are sent only when non-empty.
        val to = TextUtils.join(";", toStr)
        request.addParameter("to", to)
        val cc = TextUtils.join(";", ccStr)
        val bcc = TextUtils.join(";", bccStr)
        if (cc.isNotEmpty()) {
            request.addParameter("cc", cc)
        }
        if (bcc.isNotEmpty()) {
            request.addParameter("bcc", bcc)
        }
        val mailText = fragment.vm.mailText
        request.addParameter("bodyText", mailText)
        request.addParameter("dispositionNotification", "0")
        // Replies and forwards point to the original mail by its folder and unique id.
        if (fragment.vm.reply || fragment.vm.replyAll) {
            request.addParameter("inReplyToFolder", fragment.vm.`object`.folderName)
        }
        if (fragment.vm.reply || fragment.vm.replyAll) {
            request.addParameter("inReplyToUniqueId", fragment.vm.`object`.uId)
        }
        if (fragment.vm.forward) {
            request.addParameter("forwardedFolder", fragment.vm.`object`.folderName)
        }
        if (fragment.vm.forward) {
            request.addParameter("forwardedUniqueId", fragment.vm.`object`.uId)
        }
        if (fragment.vm.fromDraft) {
            request.addParameter("oldUniqueIds", fragment.vm.`object`.uId)
        }
        // The original header's messageId, when present, is sent as inReplyTo.
        val inReplyTo = JsonHelper.getString(fragment.vm.header, "messageId")
        if (!TextUtils.isEmpty(inReplyTo)) {
            request.addParameter("inReplyTo", inReplyTo)
        }
        // ATTACHMENTS
        // add end to end encrypted attachment files
        for (fileName in fragment.vm.encryptedFileMap.keys) {
            // Encrypted content is uploaded under the original name plus .gpg, such as
            // report.pdf.gpg, with its media type taken from the original name.
            val fileBytes = fragment.vm.encryptedFileMap[fileName] as ByteArray
            val mediaType = FileHelper.getMediaType(fileName)
            request.addFile("attachments[]", "$fileName.gpg", fileBytes.toRequestBody(mediaType))
        }

        // add attachments from phone
        val storageFileIds: MutableList<Any?> = mutableListOf()
        // Local files are read into memory and uploaded; other attachments are sent only by their
        // storage file id.
        for (attachment in fragment.vm.attachments) {
            if (attachment.isLocalFile) {
                val file = attachment.file
                val mediaType = FileHelper.getMediaType(file.name)
                val name = file.name
                val bytesFromFile = FileHelper.getBytesFromFile(file)
                request.addFile("attachments[]", name, bytesFromFile.toRequestBody(mediaType!!))
            } else {
                storageFileIds.add(attachment.storageFile.id)
            }
        }
        // Ids are joined with commas, so 3 and 7 give 3,7; the parameter is sent even when there
        // are no ids.
        val asCommaSeparatedList = TextUtils.join(",", storageFileIds)
        request.addParameter("storageFileIds", asCommaSeparatedList)
        request.executeRequest(fragment.requireContext(), RequestResultListener(fragment, saveDraft))
    }
}
