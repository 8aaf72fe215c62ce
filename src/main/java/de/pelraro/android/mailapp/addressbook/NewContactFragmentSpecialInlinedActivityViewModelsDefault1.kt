/*
 * Supplies the hosting activity's ViewModelStore, so view models fetched through it are shared
 * with the activity.
 */
package de.pelraro.android.mailapp.addressbook

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/** Function that returns the ViewModel store from the activity.  */
class NewContactFragmentSpecialInlinedActivityViewModelsDefault1(
    private val fragment: Fragment
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // requireActivity throws if the fragment is not attached, so invoke only while attached.
        val viewModelStore = this.fragment.requireActivity().viewModelStore
        return viewModelStore
    }
}
