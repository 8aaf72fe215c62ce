/*
 * Fetches a draft's body from the mail view endpoint and opens it as a new mail in the fragment.
 * The response is handled on the UI thread, and only while the activity is alive and not
 * finishing. A "mail_not_found" error shows a toast. A body is turned into a MailObject in the
 * "drafts" folder, with flags for image loading. Every path that doesn't open the draft clears
 * fragment.draftClicked.
 */
package de.pelraro.android.mailapp.maillist

import android.text.Html
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.mail.MailObject

class DraftMailRequestHandler(
    private val item: MailObject,
    private val uid: String,
    private val fragment: MailListFragment

): (Account) -> Unit {

    override fun invoke(account: Account) {
        val apiRequest = ApiRequest(Constants.MAIL_GET_VIEW_URL, account, account.tokens)
        apiRequest.addParameter("folder", item.folderName)
        // withHeader is set to "0", so the header is taken from the already listed item.header
        // rather than from this response.
        apiRequest.addParameter("withHeader", "0")
        apiRequest.addParameter("uniqueId", uid)

        apiRequest.executeRequest(fragment.requireContext(), object : ApiResultListener {
            override fun onResult(output: JsonElement?) {
                if (fragment.activity != null && !fragment.activity!!.isFinishing) {
                    fragment.activity?.runOnUiThread {
                        // Anything other than an explicit "mail_not_found" error, including a null
                        // output, goes on to checkForImages, which then decides by the presence of
                        // a body.
                        if (output == null || output.asJsonObject == null || !output.asJsonObject.has("error")
                            || output.asJsonObject.get("error").asString != "mail_not_found"
                        ) {
                            checkForImages(output)
                        } else {
                            MailApp.showToast(R.string.draft_not_found)
                            fragment.draftClicked = false
                        }
                    }
                }
            }

            // If the activity is gone or finishing, draftClicked is left as it is.
            override fun onError(throwable: Throwable) {
                if (fragment.activity != null && !fragment.activity!!.isFinishing) {
                    fragment.activity?.runOnUiThread {
                        fragment.draftClicked = false
                    }
                }
            }

            private fun checkForImages(output: JsonElement?) {
                val hasBody = JsonHelper.has(output, "body")
                if (hasBody) {
                    val mail = MailObject("drafts", uid, item.header)
                    // A missing key counts as false; forceLoadImages is true only for the integer
                    // 1, so 0, 2 or an absent key all give false.
                    val removed = JsonHelper.has(output,"removedExternalResources") && JsonHelper.getBoolean(output, "removedExternalResources")
                    val forced = JsonHelper.has(output,"forceLoadImages") && JsonHelper.getInt(output, "forceLoadImages") == 1
                    mail.removedExternalResources =  removed
                    mail.forceLoadImages = forced
                    // Html.fromHtml followed by toString hands the body on as plain text with its
                    // markup removed.
                    fragment.newMailFromDraft(mail, Html.fromHtml(JsonHelper.getString(output, "body")).toString())
                } else {
                    fragment.draftClicked = false
                }
            }
        })
    }
}
