package de.pelraro.android.mailapp.model

/**
 * The mail that the detail screen shows: its global uid, and once mail/view answered, its header
 * and HTML body. [forceLoadImages] is the server's per-mail order to load every image;
 * [removedExternalResources] says that the body loads images from other hosts.
 */
data class MailDetailData(
    val globalUid: String,
    val header: MailHeader?,
    val body: String?,
    val forceLoadImages: Boolean = false,
    val removedExternalResources: Boolean = false,
)
