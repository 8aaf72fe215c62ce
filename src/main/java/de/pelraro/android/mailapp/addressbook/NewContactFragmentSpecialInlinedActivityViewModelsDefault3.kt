/*
 * Supplies the hosting activity's default ViewModelProvider.Factory, used when the requested view
 * model is not yet in the store.
 */
package de.pelraro.android.mailapp.addressbook

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/** Function that returns the default view model provider factory from the activity.  */
class NewContactFragmentSpecialInlinedActivityViewModelsDefault3(
    private val fragment: Fragment
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Looked up on each invoke, not cached; requireActivity throws if the fragment is
        // detached.
        val defaultViewModelProviderFactory =
            this.fragment.requireActivity().defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
    }
}
