package de.pelraro.android.mailapp.model

import java.io.Serializable

/**
 * What a new mail starts with: recipients, subject, body, a draft to continue, or a share.
 * A reply or forward also names its original ([originalText] is the quoted original that goes below
 * the signature; the folder and uid get the original its \Answered or $Forwarded flag, [inReplyTo] is
 * its message id) and [attachments] lists local files (paths) that start attached.
 */
data class ComposeData(
    val to: List<EmailNamePair> = emptyList(),
    val cc: List<EmailNamePair> = emptyList(),
    val bcc: List<EmailNamePair> = emptyList(),
    val subject: String? = null,
    val body: String? = null,
    val from: String? = null,
    val draftId: String? = null,
    val share: Boolean = false,
    /** Online-storage files to attach (sent by id). */
    val storageFiles: List<StorageFile> = emptyList(),
    val originalText: String? = null,
    val inReplyTo: String? = null,
    val inReplyToFolder: String? = null,
    val inReplyToUniqueId: String? = null,
    val forwardedFolder: String? = null,
    val forwardedUniqueId: String? = null,
    val attachments: List<String> = emptyList(),
) : Serializable
