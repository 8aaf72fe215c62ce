/*
 * Runs the callback on the UI thread when a draft deletion ends, whether it succeeded or failed;
 * the response and the error are ignored.
 */
package de.pelraro.android.mailapp.compose

import com.google.gson.JsonElement

import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.compose.sendMail.NewMailFragment

internal class DeleteDraftResultListener(private val fragment: NewMailFragment, private val callback: () -> Unit) : ApiResultListener {
    override fun onResult(output: JsonElement?) {
        // Nothing runs if the fragment has no activity or its activity is finishing.
        if (null == fragment.activity || fragment.requireActivity().isFinishing) return
        fragment.requireActivity().runOnUiThread(callback)
    }

    override fun onError(e: Throwable) {
        if (null == fragment.activity || fragment.requireActivity().isFinishing) return
        fragment.requireActivity().runOnUiThread(callback)
    }
}
