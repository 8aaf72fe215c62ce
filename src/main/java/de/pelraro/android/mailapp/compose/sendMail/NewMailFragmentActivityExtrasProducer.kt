package de.pelraro.android.mailapp.compose.sendMail

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Helper class able to produce the extras of [extrasProducer], falling back to those of the [fragment]'s activity.
 */
@Suppress("ClassName")
private class NewMailFragmentActivityExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * An explicit extras producer wins; the activity's defaults apply only when none is given.
     * requireActivity throws if the fragment is detached.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
