package de.pelraro.android.mailapp.model

/** The mail that is open: its global uid, its header and its HTML body (null while loading). */
data class MailDetailData(
    val globalUid: String,
    val header: MailHeader?,
    val body: String?,
)
