/*
 * Lets an AppError be reported by calling invoke: the stored receiver is cast to MainViewModel and
 * its showError is called, with the Boolean result discarded.
 */
package de.pelraro.android.mailapp.mails.maildetails

import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.viewmodel.MainViewModel
import kotlin.jvm.internal.AdaptedFunctionReference

internal class SeenUnseenErrorRef(o: Any?) : AdaptedFunctionReference(1, o, MainViewModel::class.java, "showError", "showError(Lde/pelraro/android/mailapp/api/AppError;)Z", 8), Function1<AppError, Any?> {
    override fun invoke(p0: AppError) {
        (this.receiver as MainViewModel).showError(p0)
    }
}
