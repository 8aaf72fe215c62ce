/*
 * Wraps an owner producer so that each call returns whatever owner the producer gives.
 */
package de.pelraro.android.mailapp.storage.filelist

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
