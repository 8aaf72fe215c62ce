/*
 * Produces CreationExtras for view model creation: a supplied extrasProducer takes priority;
 * otherwise the lazily resolved owner's default extras are used, or CreationExtras.Empty when the
 * owner has none.
 */
package de.pelraro.android.mailapp.mails.list

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class MailListFragmentViewModelsDefault4(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The fallback branch runs only when extrasProducer is null, because a supplied producer
        // always returns a non-null value.
        return extrasProducer?.invoke() ?: run {
            val owner = ownerDelegate.value
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
        }
    }
}
