package de.pelraro.android.mailapp.utilities

import android.webkit.MimeTypeMap
import java.io.File
import java.net.URLConnection
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/** MIME types of file names and the bytes of files, for attachments and uploads. */
object FileHelper {

    /** The MIME type that the file name's extension stands for, or null when it is unknown. */
    @JvmStatic
    fun getMimeType(fileName: String): String? {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        if (extension.isEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: URLConnection.guessContentTypeFromName(fileName.lowercase())
    }

    @JvmStatic
    fun getMediaType(fileName: String): MediaType? = getMimeType(fileName)?.toMediaTypeOrNull()

    @JvmStatic
    fun getBytesFromFile(file: File): ByteArray = file.readBytes()
}
