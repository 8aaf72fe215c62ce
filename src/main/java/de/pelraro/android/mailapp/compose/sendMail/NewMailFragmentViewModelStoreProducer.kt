package de.pelraro.android.mailapp.compose.sendMail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/**
 * Helper class producing the [ViewModelStore] of the owner held by [ownerDelegate].
 */
@Suppress("ClassName")
private class NewMailFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    /**
     * Reading value resolves the lazy owner on first use; later calls reuse that same owner.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
