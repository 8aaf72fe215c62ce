package de.pelraro.android.mailapp.compose.sendMail

import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.viewmodel.MainViewModel

/**
 * Helper class able to pass an [AppError] to the [receiver]'s showError.
 */
@Suppress("ClassName")
private class NewMailFragmentRequestPreviewErrorHandler(
    private val receiver: MainViewModel
) : (AppError) -> Unit {
    /**
     * Each error reaches the view model as is, with no filtering, mapping or logging.
     */
    override fun invoke(error: AppError) {
        receiver.showError(error)
    }
}
