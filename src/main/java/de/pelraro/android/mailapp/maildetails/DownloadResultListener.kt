/*
 * Handles the response for the attachment at the head of a shared download queue. It writes the
 * body to the given file, adds the file to `downloaded`, then removes the head and asks the
 * fragment to download the next item. When the queue runs empty it dismisses the progress dialog
 * and passes every file collected so far to `onDownloadsComplete`. Failed responses and errors
 * skip the item but still advance the queue, so the chain always reaches the callback.
 */
package de.pelraro.android.mailapp.maildetails

import com.google.gson.JsonElement
import de.pelraro.android.mailapp.api.ApiResultListener2
import java.io.File
import java.io.FileOutputStream
import okhttp3.ResponseBody
import retrofit2.Response

internal class DownloadResultListener(
    private val folder: File,
    private val file: File,
    private val downloaded: ArrayList<File>,
    private val queue: ArrayList<JsonElement>,
    private val fragment: MailDetailFragment,
    private val onDownloadsComplete: (files: ArrayList<File>) -> Unit,
) : ApiResultListener2<ResponseBody> {

    override fun onResult(response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            val responseBody = response.body()!!
            try {
                // If the folder or the file cannot be created, the attachment is silently left out
                // of `downloaded`. A failed write is only logged.
                if ((folder.exists() || folder.mkdirs()) && (file.exists() || file.createNewFile())) {
                    FileOutputStream(file).use { fos ->
                        fos.write(responseBody.bytes())
                    }
                    downloaded.add(file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Continue with next attachment
        queue.removeAt(0)
        // The removed head is the item this response answered; an empty queue means this was the
        // last one.
        if (queue.isEmpty()) {
            // Finish
            if (!fragment.isDetached) {
                fragment.progressDialog?.dismiss()
            }
            onDownloadsComplete(downloaded)
        } else {
            // The fragment receives the same lists, so the next listener keeps adding to the same
            // `downloaded` list.
            fragment.download(queue, downloaded, onDownloadsComplete)
        }
    }

    /**
     * A transport error is handled like an unsuccessful response: nothing is saved and the chain
     * moves on.
     */
    override fun onError(e: Throwable) {
        // Continue with next attachment
        queue.removeAt(0)
        if (queue.isEmpty()) {
            // Finish
            if (!fragment.isDetached) {
                fragment.progressDialog?.dismiss()
            }
            onDownloadsComplete(downloaded)
        } else {
            fragment.download(queue, downloaded, onDownloadsComplete)
        }
    }

}
