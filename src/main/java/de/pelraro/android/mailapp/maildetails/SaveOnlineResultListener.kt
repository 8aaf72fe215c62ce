/*
 * Handles the server's answer for one attachment saved to online storage. The head of
 * `selectedPositions` is the attachment that was just sent. Each answer removes that head on the
 * UI thread, shows a toast for the result, and hands the remaining positions to `fragment.finish`
 * along with the target folder. Nothing happens at all when the activity is gone or finishing.
 */
package de.pelraro.android.mailapp.maildetails

import com.google.gson.JsonElement
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.app.MailApp
import android.widget.Toast

class SaveOnlineResultListener(
    private val fragment: MailDetailFragment,
    private val selectedPositions: MutableList<Int>,
    private val targetFolder: String,
) : ApiResultListener {

    override fun onResult(output: JsonElement?) {
        val activity = fragment.activity
        // If the activity is gone or finishing, the position is not removed and `finish` is not
        // called.
        if (activity != null && !activity.isFinishing) {
            fragment.activity?.runOnUiThread {
                selectedPositions.removeAt(0)

                // Success is recognised by a `filename` key in the answer.
                if (JsonHelper.has(output, "filename")) {
                    val filename = JsonHelper.getString(output, "filename")
                    Toast.makeText(
                        fragment.requireActivity(),
                        "Die Datei $filename wurde im Onlinespeicher gespeichert.",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (JsonHelper.has(output, "error")) {
                    val error = JsonHelper.getString(output, "error")
                    // Only `mail_not_found` and the quota error reset the buttons;
                    // `attachment_not_found` only shows a toast. Unknown error strings, and
                    // answers with neither key, show nothing, and processing still continues.
                    when (error) {
                        "mail_not_found" -> {
                            MailApp.showToast(R.string.attachment_mail_not_found)
                            fragment.binding.vm!!.resetButtons()
                        }
                        "attachment_not_found" -> MailApp.showToast(R.string.attachment_file_not_found)
                        "online_storage_quota" -> {
                            MailApp.showToast(R.string.exceeded_online_storage_quota)
                            fragment.binding.vm!!.resetButtons()
                        }
                    }
                }

                // Called after every answer so that `finish` always receives the shortened list.
                fragment.finish(selectedPositions, targetFolder)
            }
        }
    }

    /**
     * Any transport failure counts against this one attachment only: it is dropped with a toast,
     * and `finish` still receives the remaining positions.
     */
    override fun onError(e: Throwable) {
        val activity = fragment.activity
        if (activity != null && !activity.isFinishing) {
            fragment.activity?.runOnUiThread {
                selectedPositions.removeAt(0)

                MailApp.showToast(R.string.save_to_online_storage_failed)

                fragment.finish(selectedPositions, targetFolder)
            }
        }
    }

}
