package de.pelraro.android.mailapp.api.response

import de.pelraro.android.mailapp.model.MailHeader

/** mail/view: the HTML body (and the header when asked for). */
class MailViewResponse : ApiResponse() {
    var body: String? = null
    var bodyText: String? = null
    var removedExternalResources: Boolean = false
    var forceLoadImages: Int = 0
    var mailheader: MailHeader? = null
}

/** mail/move and mail/delete: which mails went where (a moved mail gets a new global uid). */
class MailMoveResponse : ApiResponse() {
    var movedIds: Map<String, String>? = null
    var deletedIds: List<String>? = null
}

/** mail/flag: the global uids whose flag was changed. */
class MailFlagResponse : ApiResponse() {
    var updatedIds: List<String>? = null
}

/** mail/attachment/save: the stored file of the online storage. */
class SaveAttachmentResponse : ApiResponse() {
    var filename: String? = null
    var filePath: String? = null
    var id: String? = null
}
