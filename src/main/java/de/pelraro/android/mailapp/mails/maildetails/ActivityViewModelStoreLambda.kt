/*
 * Yields the hosting activity's view model store on each call, so view models kept there are
 * scoped to the activity rather than to the fragment.
 */
package de.pelraro.android.mailapp.mails.maildetails

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ActivityViewModelStoreLambda(private val fragment: Fragment) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val viewModelStore = fragment.requireActivity().viewModelStore
        return viewModelStore
    }
}
