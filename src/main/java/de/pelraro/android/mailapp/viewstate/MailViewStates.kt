package de.pelraro.android.mailapp.viewstate

/** The folder list: whether a listing runs (the pull-to-refresh spinner). */
data class MailFolderViewState(val refreshing: Boolean = false)

/** The subfolder editor keeps its state in the shared MailFolderViewModel. */
class MailSubFolderViewState

/** The mail list: whether the attachments of a mail to forward are being loaded. */
data class MailListViewState(val loadingAttachments: Boolean = false)
