package de.pelraro.android.mailapp.compose.sendMail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Helper class able to produce the factory of the [fragment]'s activity.
 */
@Suppress("ClassName")
private class NewMailFragmentActivityFactoryProducer(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * Uses the activity's default factory; requireActivity throws IllegalStateException when the
     * fragment is not attached.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
