/*
 * Yields the hosting activity's default view model factory, looked up from the fragment at each
 * invocation; requireActivity throws IllegalStateException if the fragment is detached.
 */
package de.pelraro.android.mailapp.mails.maildetails

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ActivityViewModelFactoryLambda(private val fragment: Fragment) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val factory = fragment.requireActivity().defaultViewModelProviderFactory
        return factory
    }
}
