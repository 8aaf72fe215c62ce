/*
 * Passes the outcome of a send or save-draft request back to the fragment, together with a flag
 * saying which of the two it was.
 */
package de.pelraro.android.mailapp.compose

import com.google.gson.JsonElement

import de.pelraro.android.mailapp.api.ApiResultListener

internal class RequestResultListener(private val fragment: NewMailFragment, val saveDraft: Boolean) : ApiResultListener {
    override fun onResult(output: JsonElement?) {
        fragment.onMailRequestResult(saveDraft, output)
    }

    override fun onError(e: Throwable) {
        fragment.onMailRequestFailed(saveDraft, e)
    }

}
