/*
 * Lets the user pick an online storage folder in a dialog, then uploads a list of local file paths
 * to it one at a time, with a shared progress dialog. The list works as a queue: each finished
 * request, whether it succeeded or failed, removes the head and starts the next upload, until the
 * list is empty. The singleton keeps the dialog and the failure count between these chained calls.
 * At the end it shows a toast with the failure count, closes the dialog and finishes the
 * activity's task.
 */
package de.pelraro.android.mailapp.onlineStorage

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.NetworkHelper
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.FileHelper
import de.pelraro.android.mailapp.app.MailApp
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

object OnlineStorageUploadHelper {
    /**
     * Replaced on every showProgressDialog call and set back to null by cancelProgressDialog.
     */
    var sProgressDialog: ProgressDialog? = null
    /**
     * Counts failed uploads in the current batch and is reset only when a folder is chosen.
     */
    var errorFiles = 0

    fun share(account: Account?, activity: FragmentActivity, files: ArrayList<String>) {
        val listener = OnlineStorageFolderFragment.OnlineStorageFolderSelectionListener { folderObject ->
            if (files.isNotEmpty()) {
                // The object lives for the whole process, so without this reset the count would
                // carry over from an earlier batch.
                errorFiles = 0
                upload(account, activity, files, folderObject)
            }
        }

        val onlineStorageFolderFragment = OnlineStorageFolderFragment.share(listener, StorageFolderObject.trash, MailApp.get(R.string.choose_upload_folder))
        try {
            // If show throws IllegalStateException, it is swallowed: no dialog appears and nothing
            // is uploaded.
            onlineStorageFolderFragment.show(activity.supportFragmentManager, "YourDialog")
        } catch (e: IllegalStateException) {
        }
    }

    // Uploads the first file of the list, then continues with the rest once the request has finished
    private fun upload(account: Account?, activity: FragmentActivity, files: ArrayList<String>, folderObject: StorageFolderObject) {
        // Always takes the head of the queue, so the list must not be empty here; share and both
        // isEmpty checks make sure of that.
        val file = File(files[0])
        val context = activity
        showProgressDialog(context, MailApp.get(R.string.file_upload_progress, file.name))

        // The account must not be null because of the !!. The second lambda is the path taken when
        // the token refresh fails.
        NetworkHelper.refreshTokenIfNeeded(context, account!!.getEmail(), { updatedAccount ->
            val request = ApiRequest(Constants.ONLINESTORAGE_FILES_UPLOAD, updatedAccount, updatedAccount.getTokens())
            // The dialog is updated through runOnUiThread, which posts the work to the UI thread
            // when the callback runs on another thread.
            request.setProgressListener { percent ->
                activity.runOnUiThread {
                    sProgressDialog!!.setMessage(MailApp.get(R.string.file_upload_progress, file.name) + " " + percent + "%")
                }
            }
            
            val contentType = FileHelper.getMediaType(file.name)

            val folderGlobalName = folderObject.globalName
            request.addParameter("folder", folderGlobalName)
            // The whole file is read into memory, and its media type comes from the file name.
            request.addFile("file", file.name, FileHelper.getBytesFromFile(file).toRequestBody(contentType))
            request.executeRequest(context,
                    object : ApiResultListener {
                        override fun onResult(result: JsonElement?) {
                            activity.runOnUiThread{
                                // Removing the head first lets the recursive call move on, for
                                // example ["a","b"] → ["b"], which uploads b, then [] and the flow
                                // finishes.
                                files.removeAt(0)

                                // A null result counts as a failure even though no exception was
                                // raised.
                                if (result == null) {
                                    errorFiles++
                                }

                                if (files.isEmpty()) {
                                    if (errorFiles > 0) {
                                        Toast.makeText(activity, "" + errorFiles + " Datei(en) konnte(n) nicht hochgeladen werden", Toast.LENGTH_SHORT).show()
                                    }

                                    cancelProgressDialog()
                                    activity.getIntent().setAction(Intent.ACTION_MAIN)
                                    activity.finishAndRemoveTask()
                                } else {
                                    upload(account, activity, files, folderObject)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            activity.runOnUiThread {
                                // Same as onResult, except that this path always counts a failure.
                                errorFiles++
                                files.removeAt(0)

                                if (files.isEmpty()) {
                                    cancelProgressDialog()

                                    if (errorFiles > 0) {
                                        Toast.makeText(activity, "" + errorFiles + " Datei(en) konnte(n) nicht hochgeladen werden", Toast.LENGTH_SHORT).show()
                                    }

                                    activity.getIntent().setAction(Intent.ACTION_MAIN)
                                    activity.finishAndRemoveTask()
                                } else {
                                    upload(account, activity, files, folderObject)
                                }
                            }
                        }

                    }
            )
        }, {
            activity.runOnUiThread {
                cancelProgressDialog()
                // A failed token refresh ends the batch and counts every remaining file, the
                // current one included, as failed: 1 earlier error plus 3 files left gives 4.
                Toast.makeText(activity, "" + (errorFiles + files.size) + " Datei(en) konnte(n) nicht hochgeladen werden", Toast.LENGTH_SHORT).show()
                activity.getIntent().setAction(Intent.ACTION_MAIN)
                activity.finishAndRemoveTask()
            }
        })
    }

    private fun showProgressDialog(ctx: Context, progressMessage: String) {
        try {
            // Any exception here is swallowed, so the dialog may not be shown.
            sProgressDialog = MailApp.getInstance().getProgressDialog(ctx)
            sProgressDialog!!.setCanceledOnTouchOutside(false)
            sProgressDialog!!.setCancelable(true)
            sProgressDialog!!.setMessage("$progressMessage 0%")
            sProgressDialog!!.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Setting the field to null after cancelling makes a repeated call do nothing.
     */
    fun cancelProgressDialog() {
        try {
            if (sProgressDialog != null) {
                sProgressDialog!!.cancel()
                sProgressDialog = null
            }
        } catch (e: Exception) {
        }
    }
}
