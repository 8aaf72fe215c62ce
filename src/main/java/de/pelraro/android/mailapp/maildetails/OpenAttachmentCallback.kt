/*
 * Opens a single downloaded attachment in an external viewer app. It shares the file through a
 * `FileProvider` URI built from the package name and a read grant. The PIN protection is paused
 * while the other app is in front.
 */
package de.pelraro.android.mailapp.maildetails

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.core.content.FileProvider
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.MainViewModel
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import java.io.File

internal class OpenAttachmentCallback(
    private val attachmentDownloadQueue: ArrayList<JsonElement>,
    private val fragment: MailDetailFragment,
    private val type: String,
) : (files: ArrayList<File>) -> Unit {

    override fun invoke(files: ArrayList<File>) {
        // Goes on only when exactly one file arrived and the queue size is also one. For example,
        // zero files, or one file with a queue of two, ends with the "cannot save" toast.
        if (files.size != 1 || files.size != attachmentDownloadQueue.size) {
            MailApp.showToast(R.string.can_not_save_file)
            return
        }

        // The fragment is no longer attached to a context, so there is no activity to start the
        // viewer from.
        if (fragment.context == null) {
            return
        }

        val file = files[0]
        // The authority must match the provider that the app declares, or `getUriForFile` throws.
        val authority = MailApp.getInstance().packageName + ".provider"
        val uri = FileProvider.getUriForFile(fragment.requireActivity(), authority, file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, type)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // The pause is set before leaving the app. It is cleared here only when no app can
            // open the file type.
            MainViewModel.pinProtectionPaused = true
            fragment.requireActivity().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            MainViewModel.pinProtectionPaused = false
            MailApp.showToast(R.string.can_not_show_file)
        }
    }
}
