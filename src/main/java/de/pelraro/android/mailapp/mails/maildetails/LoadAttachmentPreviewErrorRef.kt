/*
 * Routes an AppError to the showError method of the MainViewModel passed as receiver; a receiver
 * of any other type fails with ClassCastException, but only once invoke runs.
 */
package de.pelraro.android.mailapp.mails.maildetails

import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.viewmodel.MainViewModel
import kotlin.jvm.internal.AdaptedFunctionReference

internal class LoadAttachmentPreviewErrorRef(o: Any?) :
    AdaptedFunctionReference(
        1,
        o,
        MainViewModel::class.java,
        "showError",
        "showError(Lde/pelraro/android/mailapp/api/AppError;)Z",
        8
    ), Function1<AppError, Any?> {
    override fun invoke(p0: AppError) {
        (this.receiver as MainViewModel).showError(
            p0
        )
    }
}
