/*
 * Calls the wrapped owner producer anew on every invocation, so nothing is cached here and each
 * call may yield a different owner.
 */
package de.pelraro.android.mailapp.mails.maildetails

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class FragmentOwnerProducerLambda(private val ownerProducer: Function0<ViewModelStoreOwner>) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return this.ownerProducer.invoke()
    }
}
