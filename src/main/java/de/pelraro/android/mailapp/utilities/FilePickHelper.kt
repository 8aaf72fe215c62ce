/*
 * Starts system activities on behalf of a Fragment, either to choose documents or to take a photo.
 * Each passes one of the two request codes so the fragment's onActivityResult can tell the results
 * apart. Both methods return at once, and results arrive only through that callback.
 */
package de.pelraro.android.mailapp.utilities

import android.annotation.SuppressLint
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import de.pelraro.android.mailapp.api.ChooseFileType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object FilePickHelper {
    const val REQUEST_FILE_SELECT = 1
    const val REQUEST_IMAGE_CAPTURE = 2

    fun pickFile(context: Fragment, fileType: ChooseFileType) {
        val defaultMime = "*/*"
        val mimeTypes: Array<String> = when (fileType) {
            ChooseFileType.IMAGE_ONLY -> arrayOf("image/jpeg", "image/gif", "image/png")
            ChooseFileType.VIDEO_ONLY -> arrayOf("video/*")
            ChooseFileType.PDF_OR_IMAGE -> arrayOf("application/pdf", "image/jpeg", "image/gif", "image/png")
            ChooseFileType.ALL_FILES -> arrayOf("*/*")
        }

        val data = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            type = if (mimeTypes.size == 1) mimeTypes[0] else defaultMime
            if (mimeTypes.isNotEmpty()) {
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
        }
        context.startActivityForResult(data, REQUEST_FILE_SELECT)
    }

    @JvmStatic
    fun takePhoto(context: Fragment, onFileCreated: (File) -> Unit) {

        val picture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Without a camera app, nothing happens and onFileCreated is not called.
        if (picture.resolveActivity(context.requireActivity().packageManager) != null) {
            @SuppressLint("SimpleDateFormat") val timeStamp =
                SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val fileName = "$timeStamp.jpg"
            val photoFile = File(context.requireActivity().cacheDir, fileName)
            // getUriForFile throws unless a FileProvider with this authority covers the cache
            // path.
            val authorities =
                context.requireActivity().applicationContext.packageName + ".provider"
            val externalUri =
                FileProvider.getUriForFile(context.requireActivity(), authorities, photoFile)
            // The caller gets the target File before the camera writes to it.
            onFileCreated(photoFile)
            picture.putExtra(MediaStore.EXTRA_OUTPUT, externalUri)
            picture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivityForResult(picture, REQUEST_IMAGE_CAPTURE)
        }
    }
}
