/*
 * Runs after attachments are downloaded. It moves each file into the downloads folder and reports
 * the outcome with a toast that is plural or singular depending on how many attachments were
 * queued. Finally it resets the view model's buttons.
 */
package de.pelraro.android.mailapp.maildetails

import com.google.gson.JsonElement
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import java.io.File

internal class SaveLocalCallback(
    private val attachmentDownloadQueue: ArrayList<JsonElement>,
    private val fragment: MailDetailFragment,
) : (files: ArrayList<File>) -> Unit {

    override fun invoke(files: ArrayList<File>) {
        val resultFiles = ArrayList<File>()
        for (file in files) {
            // A null result means that file could not be moved; it is left out of `resultFiles`.
            val movedFile = fragment.moveFileToDownloadsFolder(file)
            if (movedFile != null) {
                resultFiles.add(movedFile)
            }
        }

        // Success needs every queued attachment to have been moved. For example, with 3 queued and
        // 2 moved, the toast says not all files were saved.
        val success = resultFiles.isNotEmpty() && resultFiles.size == attachmentDownloadQueue.size
        if (attachmentDownloadQueue.size > 1) {
            MailApp.showToast(
                if (success)
                    R.string.downloads_finished
                else
                    R.string.could_not_save_all_files
            )
        } else {
            MailApp.showToast(if (success) R.string.download_finished else R.string.can_not_save_file)
        }

        fragment.vm.resetButtons()
    }

}
