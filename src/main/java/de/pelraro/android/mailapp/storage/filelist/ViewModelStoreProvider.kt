/*
 * Returns the view model store of the owner, resolving the lazy owner on the first call.
 */
package de.pelraro.android.mailapp.storage.filelist

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
