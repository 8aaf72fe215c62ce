package de.pelraro.android.mailapp.compose.sendMail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Helper class able to produce the store of the [fragment]'s activity.
 */
@Suppress("ClassName")
private class NewMailFragmentActivityStoreProducer(
    private val fragment: Fragment
) : () -> ViewModelStore {
    /**
     * Uses the activity's store, so view models obtained here are shared with its other fragments.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
