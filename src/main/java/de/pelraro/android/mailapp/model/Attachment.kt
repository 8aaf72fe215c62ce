package de.pelraro.android.mailapp.model

import de.pelraro.android.mailapp.utilities.FileHelper
import java.io.File

/** An attachment of a mail being written: a local file, or a file of the online storage (sent by id). */
class Attachment private constructor(private val localFile: File?, private val onlineFile: StorageFile?) {

    val isLocalFile: Boolean
        get() = localFile != null

    /** The local file; only for [isLocalFile]. */
    val file: File
        get() = localFile ?: throw IllegalStateException("not a local file")

    /** The online-storage file; only when not [isLocalFile]. */
    val storageFile: StorageFile
        get() = onlineFile ?: throw IllegalStateException("not an online-storage file")

    val name: String
        get() = localFile?.name ?: onlineFile!!.filename

    val isImage: Boolean
        get() = FileHelper.getMimeType(name)?.startsWith("image/") == true

    companion object {
        fun fromStorage(storageFile: StorageFile): Attachment = Attachment(null, storageFile)

        fun fromLocalFile(file: File?): Attachment = Attachment(requireNotNull(file) { "no file" }, null)
    }
}
