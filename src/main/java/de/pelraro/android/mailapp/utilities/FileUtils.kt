package de.pelraro.android.mailapp.utilities

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import de.pelraro.android.mailapp.app.MailApp
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Files picked through the system (content URIs): their display names and copies into the app's storage. */
object FileUtils {
    /** The display name of a picked document (its last path segment when the provider names none). */
    @JvmStatic
    fun getFileName(uri: Uri): String? {
        if (uri.scheme == "content") {
            MailApp.getInstance().contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (index >= 0) cursor.getString(index)?.let { return it }
                    }
                }
        }
        return uri.lastPathSegment?.substringAfterLast('/')
    }

    /** Copies the content of [uri] into [target] (replacing it). */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFileStream(target: File, uri: Uri, context: Context) {
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        input.use { source -> FileOutputStream(target).use { source.copyTo(it) } }
    }
}
