package de.pelraro.android.mailapp.utilities

import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/** File types by name: the MIME type for viewers and uploads. */
object FileHelper {
    /** The MIME type of a file name by its extension ("a.PDF" → "application/pdf"), or null when unknown. */
    @JvmStatic
    fun getMimeType(fileName: String): String? {
        val ext = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
        if (ext.isEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    }

    /** The media type of an upload part by its name; application/octet-stream when unknown. */
    @JvmStatic
    fun getMediaType(fileName: String): MediaType? =
        (getMimeType(fileName) ?: "application/octet-stream").toMediaTypeOrNull()

    @JvmStatic
    fun getBytesFromFile(file: File): ByteArray = file.readBytes()
}
