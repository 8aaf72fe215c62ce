/*
 * Calls ownerProducer on each invocation and casts the result, so a result that is not a
 * ViewModelStoreOwner throws ClassCastException.
 */
package de.pelraro.android.mailapp.mails.list

import androidx.lifecycle.ViewModelStoreOwner

class MailListFragmentViewModelsDefault2(private val ownerProducer: () -> Any) : () ->
    ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
