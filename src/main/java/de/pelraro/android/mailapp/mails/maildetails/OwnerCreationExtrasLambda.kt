/*
 * Resolves creation extras for a view model request, preferring the explicit producer and falling
 * back to the defaults of the owner held in the Lazy.
 */
package de.pelraro.android.mailapp.mails.maildetails

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class OwnerCreationExtrasLambda(private val extrasProducer: Function0<CreationExtras?>?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val function0 = this.extrasProducer
        val creationExtras = function0?.invoke()
        if (creationExtras == null) {
            // The owner is touched only when the producer gave nothing; an owner that does not
            // implement HasDefaultViewModelProviderFactory yields CreationExtras.Empty.
            val owner = ownerDelegate.value
            val factory = owner as? HasDefaultViewModelProviderFactory
            val creationExtras2 = if (factory != null) factory.defaultViewModelCreationExtras else CreationExtras.Empty
            return creationExtras2
        }
        return creationExtras
    }
}
