package de.pelraro.android.mailapp.utilities

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.IOException

/** Picked documents (content URIs): their names, and copies of them into the app's own files. */
object FileUtils {

    /** The document's display name, else the last segment of the URI's path. */
    @JvmStatic
    fun getFileName(uri: Uri): String? {
        if (uri.scheme == "content") {
            try {
                de.pelraro.android.mailapp.app.MailApp.getInstance().contentResolver
                    .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (column >= 0) cursor.getString(column)?.let { return it }
                        }
                    }
            } catch (e: Exception) {
                MyLog.e("FileUtils: no display name for $uri: $e")
            }
        }
        return uri.lastPathSegment?.substringAfterLast('/')
    }

    /** Copies the content behind [uri] into [targetFile]. */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFileStream(targetFile: File, uri: Uri, context: Context) {
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        input.use { source -> targetFile.outputStream().use { source.copyTo(it) } }
    }
}
