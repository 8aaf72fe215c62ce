package de.pelraro.android.mailapp.api.response

/** mail/attachment/save: the stored file of the online storage. */
class SaveAttachmentResponse : ApiResponse() {
    var filename: String? = null
    var filePath: String? = null
    var id: String? = null
}
