package de.pelraro.android.mailapp.model

import java.io.Serializable

/** What a new mail starts with: recipients, subject, body, a draft to continue, or a share. */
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
) : Serializable
