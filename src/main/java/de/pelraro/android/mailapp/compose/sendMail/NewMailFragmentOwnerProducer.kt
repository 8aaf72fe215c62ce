package de.pelraro.android.mailapp.compose.sendMail

import androidx.fragment.app.Fragment

/**
 * Helper class able to produce the fragment itself.
 */
@Suppress("ClassName")
private class NewMailFragmentOwnerProducer(
    private val fragment: Fragment
) : () -> Fragment {
    /**
     * Returns the fragment itself, so view models are scoped to it.
     */
    override fun invoke(): Fragment = fragment
}
