package de.pelraro.android.mailapp.compose.sendMail

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Helper class producing the [ViewModelStoreOwner] returned by [ownerProducer].
 */
@Suppress("ClassName")
private class NewMailFragmentViewModelOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    /**
     * Calls ownerProducer on every invocation; the owner is not cached here.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
