/*
 * Sends a postcard through the API and reports the outcome on the fragment's UI. invoke builds one
 * request from the receiver, the fragment's country and text, and either the picked image or a
 * stored file id. It then executes the request with progress and result listeners. The progress,
 * result and error callbacks each first return if the fragment has no activity or it is finishing,
 * and then post their UI work to the main thread.
 */
package de.pelraro.android.mailapp.compose

import com.google.gson.JsonElement
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.FileHelper
import de.pelraro.android.mailapp.app.MailApp
import okhttp3.RequestBody.Companion.toRequestBody

class SendPostcardAction(
    private val receiver: String,
    private val fragment: NewPostcardFragment,
    private val account: Account
) : (Account) -> Unit {
    /**
     * The request authenticates with accountObject and its tokens, while the later refresh uses
     * the account given to the constructor; these two can be different objects.
     */
    override fun invoke(accountObject: Account) {
        val apiRequest = ApiRequest(Constants.MESSAGE_SEND_POSTCARD, accountObject, accountObject.tokens)
        apiRequest.setProgressListener { progress: Int ->
            if (fragment.activity == null || fragment.activity != null && fragment.requireActivity().isFinishing) {
                return@setProgressListener
            }

            if (fragment.activity != null && !fragment.requireActivity().isFinishing) {
                // Posting to the UI thread lets the dialog text change whichever thread reports
                // progress; for example, progress 42 shows the progress text followed by 42%.
                fragment.requireActivity().runOnUiThread {
                    fragment.sProgressDialog!!.setMessage("${MailApp.get(R.string.postcard_send_progress)} $progress%")
                }
            }
        }
        apiRequest.addParameter("receiver", receiver)
        apiRequest.addParameter("receiverCountry", fragment.country)

        val text = fragment.text
        // The !! throws before anything is sent if the fragment holds no text.
        apiRequest.addParameter("text", text!!)

        apiRequest.addParameter("demo", "0")

        // A non-null static file is uploaded as the image part, with its media type taken from the
        // file name; otherwise only storageFileId is sent.
        if (NewPostcardFragment.file != null) {
            val file = NewPostcardFragment.file!!
            val mediaType = FileHelper.getMediaType(file.name)
            val name = file.name
            val bytes = FileHelper.getBytesFromFile(NewPostcardFragment.file)
            val body = bytes.toRequestBody(mediaType)
            apiRequest.addFile("image", name, body)
        } else {
            apiRequest.addParameter("fileId", NewPostcardFragment.storageFileId)
        }

        fragment.postcard = apiRequest.executeRequest(fragment.requireContext(), object : ApiResultListener {
            override fun onResult(output: JsonElement) {
                if (fragment.activity == null || fragment.activity != null && fragment.requireActivity().isFinishing) {
                    return
                }

                if (fragment.activity == null || fragment.activity != null && fragment.requireActivity().isFinishing) { return
                }

                fragment.requireActivity().runOnUiThread {
                    if (JsonHelper.getString(output, "result") == "ok") {
                        // The dialog closing, the success toast and the navigation back all wait
                        // for the refresh callback, so they happen only after updateAccountMe
                        // finishes.
                        fragment.updateAccountMe(fragment.requireActivity(), account, false) {
                            fragment.cancelProgressDialog()
                            MailApp.showToast(R.string.postcard_send_success)
                            fragment.goBack()
                        }
                        return@runOnUiThread
                    } else {
                        // Known error codes each get their own toast and return. Any other or null
                        // code falls through to the generic send error, and a response with no
                        // error key closes the dialog without a toast.
                        fragment.cancelProgressDialog()
                        if (JsonHelper.has(output, "error")) {
                            val error = JsonHelper.getString(output, "error")
                            if (error != null) {
                                when (error) {
                                    "not_enough_money" -> {
                                        MailApp.showToast(R.string.insufficient_balance)
                                        return@runOnUiThread
                                    }
                                    "message_too_long" -> {
                                        MailApp.showToast(R.string.message_too_long)
                                        return@runOnUiThread
                                    }
                                    "no_file_found" -> {
                                        MailApp.showToast(R.string.file_not_found)
                                        return@runOnUiThread
                                    }
                                }
                            }
                            MailApp.showToast(R.string.send_error)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                if (fragment.activity == null || fragment.activity != null && fragment.requireActivity().isFinishing) {
                    return
                }

                fragment.requireActivity().runOnUiThread {
                    fragment.cancelProgressDialog()
                    // A Throwable whose message is exactly canceled closes the dialog silently;
                    // any other failure shows the generic send error.
                    if (e.message != "canceled") {
                        MailApp.showToast(R.string.send_error)
                    }
                }
            }
        })
    }
}
