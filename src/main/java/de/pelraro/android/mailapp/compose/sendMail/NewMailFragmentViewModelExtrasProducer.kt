package de.pelraro.android.mailapp.compose.sendMail

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

/**
 * Helper class producing the extras of [extrasProducer], falling back to the default extras
 * of the owner held by [ownerDelegate] or to empty extras.
 */
@Suppress("ClassName")
private class NewMailFragmentViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * Order is explicit extras, then the owner's default extras, then CreationExtras.Empty for
     * owners without defaults. The owner is resolved only when no explicit producer exists.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: ((ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty)
}
