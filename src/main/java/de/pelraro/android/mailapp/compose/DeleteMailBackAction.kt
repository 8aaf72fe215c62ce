/*
 * Closes the compose screen by sending a back press to the fragment's activity.
 */
package de.pelraro.android.mailapp.compose

import de.pelraro.android.mailapp.compose.sendMail.NewMailFragment

internal class DeleteMailBackAction(private val fragment: NewMailFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.requireActivity().onBackPressed()
    }
}
