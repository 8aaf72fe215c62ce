/*
 * Returns the ViewModelStore of the lazily resolved owner; the first invocation forces
 * ownerDelegate, and later invocations reuse that cached owner.
 */
package de.pelraro.android.mailapp.mails.list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class MailListFragmentViewModelsDefault3(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : ()
-> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
