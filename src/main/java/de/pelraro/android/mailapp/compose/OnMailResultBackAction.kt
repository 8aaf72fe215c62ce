/*
 * Leaves the compose screen after a mail result by pressing back on the fragment's activity.
 */
package de.pelraro.android.mailapp.compose

import de.pelraro.android.mailapp.compose.sendMail.NewMailFragment

internal class OnMailResultBackAction(private val fragment: NewMailFragment) : (() -> Unit) {
    override fun invoke() {
        fragment.requireActivity().onBackPressed()
    }
}
