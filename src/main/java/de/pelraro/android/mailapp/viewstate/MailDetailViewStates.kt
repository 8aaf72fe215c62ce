package de.pelraro.android.mailapp.viewstate

/** The mail detail: whether the attachments of a mail to forward are being loaded. */
data class MailDetailViewState(val loadingAttachments: Boolean = false)

/** The attachment preview keeps its state in the shared MailViewModel. */
class AttachmentPreviewViewState
