/*
 * Loads mail headers for a batch of global mail ids and merges them into the fragment's list view
 * model and the header cache. The request uses the account given to the constructor, not the one
 * passed to invoke. Results are processed on the UI thread. Unknown ids become new MailObjects,
 * and known ones are updated only when their header differs. Afterwards the global uid list is
 * republished through emailListData. Every outcome, including errors and malformed output, ends by
 * clearing lazyLoader.loading and hiding the adapter's progress item, so the lazy loader can
 * request the next page.
 */
package de.pelraro.android.mailapp.maillist

import com.google.gson.JsonElement
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.cache.mail.MailListCache
import de.pelraro.android.mailapp.mail.MailObject

class GetHeadersRequestHandler(
    private val account: Account?, private val globalIds: String,
    private val fragment: MailListFragment
): (Account) -> Unit {
    override fun invoke(account2: Account) {
        val token = account?.tokens
        val apiRequest = ApiRequest(Constants.MAIL_GET_HEADERS_URL, account, token)
        // globalIds is sent as one already joined string; no splitting or encoding happens here.
        apiRequest.addParameter("globalMailIds", globalIds)
        apiRequest.executeRequest(fragment.requireActivity(), object:
            ApiResultListener {
            override fun onResult(output: JsonElement?) {
                fragment.requireActivity().runOnUiThread {

                    // A null or non-object response, or one carrying an "error" key, adds nothing
                    // and only resets the loading state.
                    if (output == null || !output.isJsonObject) {
                        fragment.lazyLoader.loading = false
                        fragment.mailListAdapter.showProgressItem(false)
                        return@runOnUiThread
                    }

                    if (output.asJsonObject.has("error")) {
                        fragment.lazyLoader.loading = false
                        fragment.mailListAdapter.showProgressItem(false)
                        return@runOnUiThread
                    }

                    if (output.asJsonObject.has("mailheaders") && output.asJsonObject.get("mailheaders").isJsonObject) {
                        // Each entry maps a global mail id to its header JSON.
                        for ((key, value1) in output.asJsonObject.get("mailheaders").asJsonObject.entrySet()) {
                            val id = key
                            val header = value1
                            val mail: MailObject? = fragment.listVm.mailObjectsByGlobalUid.get(id)
                            if (mail == null) {
                                val mailObject = MailObject(id, header)
                                fragment.listVm.mailObjectsByGlobalUid.put(mailObject.globalUId, mailObject)
                                // account!! throws if the handler was built with a null account,
                                // but only once a header is actually written.
                                MailListCache.writeHeaderToCache(mailObject, account!!.mailMd5)
                            } else {
                                // Unchanged headers are skipped, so a repeated page causes no
                                // extra cache writes.
                                if (mail.header == null || mail.header != header) {
                                    mail.header = header
                                    MailListCache.writeHeaderToCache(mail, account!!.mailMd5)
                                }
                            }
                        }
                        if (fragment.activity != null) {
                            // The refresh is posted once more to the UI thread and is skipped if
                            // the fragment is no longer attached to an activity.
                            fragment.requireActivity().runOnUiThread {
                                fragment.listVm.emailListData.value = fragment.listVm.globalUids
                                fragment.lazyLoader.loading = false
                                fragment.mailListAdapter.showProgressItem(false)
                            }
                        }
                    } else {
                        fragment.lazyLoader.loading = false
                        fragment.mailListAdapter.showProgressItem(false)
                    }
                }
            }

            // Unlike onResult, this reset is not posted to the UI thread.
            override fun onError(throwable: Throwable) {
                fragment.lazyLoader.loading = false
                fragment.mailListAdapter.showProgressItem(false)
            }
        })
    }
}
