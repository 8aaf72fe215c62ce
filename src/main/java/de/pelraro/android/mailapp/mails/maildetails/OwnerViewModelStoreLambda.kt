/*
 * Yields the view model store of an owner held in a Lazy, so view models are scoped to whichever
 * owner the delegate produces.
 */
package de.pelraro.android.mailapp.mails.maildetails

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OwnerViewModelStoreLambda(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // the owner is the value of the lazily resolved delegate
        val owner = ownerDelegate.value
        val viewModelStore = owner.viewModelStore
        return viewModelStore
    }
}
