/*
 * Downloads one attachment section of a mail into a given file and then advances a shared download
 * queue. The queue's head is the item being fetched; every response, successful or failed, removes
 * it. When the queue runs dry, the fragment's progress dialog is dismissed and the collected files
 * go to onDownloadsComplete. Otherwise the remaining queue is handed back to fragment.download.
 * The downloaded list and the queue are owned by the caller and mutated in place across the whole
 * chain.
 */
package de.pelraro.android.mailapp.maillist

import com.google.gson.JsonElement
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.api.ApiResultListener2
import de.pelraro.android.mailapp.api.NetworkHelper
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream

class DownloadRequestHandler(
    private val folderName: String, private val uid: String,
    private val section: String, private val fragment: MailListFragment,
    private val folder: File, private val file: File,
    private val downloaded: ArrayList<File>,
    private val queue: ArrayList<JsonElement>,
    private val onDownloadsComplete: (ArrayList<File>) -> Unit
): (Account) -> Unit {
    override fun invoke(account: Account) {
        // The token comes from AccountDetails' selected account, not from the invoked argument;
        // the !! throws if there is no selected account or it has no tokens.
        val authString = "Bearer ${AccountDetails.getSelectedAccount()?.tokens!!.accessToken}"
        val call = NetworkHelper.api.downloadAttachment(authString, folderName, uid, section)
        NetworkHelper.enqueue2(fragment.requireContext(), call, object : ApiResultListener2<ResponseBody> {
            override fun onResult(response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val responseBody = response.body()!!

                    try {
                        // The folder and file are created only when missing; if either step fails,
                        // nothing is written and the file is not added to downloaded.
                        if (folder.exists() || folder.mkdirs()) {
                            // Save the downloaded attachment to the file
                            if (file.exists() || file.createNewFile()) {
                                FileOutputStream(file).use { fos ->
                                    fos.write(responseBody.bytes())
                                }
                                // Only files written without an exception are collected, so three
                                // queued items with one failure end with two files.
                                downloaded.add(file)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // The queue must be non-empty when this handler runs, because removeAt(0) on an
                // empty list throws.
                queue.removeAt(0)

                if (queue.isEmpty()) {
                    fragment.progressDialog?.dismiss()
                    onDownloadsComplete(downloaded)
                } else {
                    fragment.download(folderName, uid, queue, downloaded, onDownloadsComplete)
                }
            }

            override fun onError(throwable: Throwable) {

                // A network error drops the item just as a bad response does, so one failure never
                // stalls the rest of the queue.
                queue.removeAt(0)

                if (queue.isEmpty()) {
                    fragment.progressDialog?.dismiss()
                    onDownloadsComplete(downloaded)
                } else {
                    fragment.download(folderName, uid, queue, downloaded, onDownloadsComplete)
                }
            }
        })
    }
}
