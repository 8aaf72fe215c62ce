/*
 * Supplies creation extras for a view model lookup: the given producer's extras when that producer
 * exists and returns non-null, otherwise the hosting activity's defaults.
 */
package de.pelraro.android.mailapp.mails.maildetails

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ActivityCreationExtrasLambda(private val extrasProducer: Function0<CreationExtras?>?, private val fragment: Fragment) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val function0 = this.extrasProducer
        val creationExtras = function0?.invoke()
        if (creationExtras == null) {
            // requireActivity throws IllegalStateException if the fragment is not attached.
            val creationExtras2 = fragment.requireActivity().defaultViewModelCreationExtras
            return creationExtras2
        }
        return creationExtras
    }
}
