/*
 * Supplies CreationExtras for creating an activity-scoped view model, preferring a caller-given
 * producer.
 */
package de.pelraro.android.mailapp.addressbook

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/** Function that returns the default view model creation extras from the activity.  */
class NewContactFragmentSpecialInlinedActivityViewModelsDefault2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // The activity is looked up only when no producer was given, so requireActivity can throw
        // only in that case.
        return this.extrasProducer?.invoke() ?: this.fragment.requireActivity()
            .defaultViewModelCreationExtras
    }
}
