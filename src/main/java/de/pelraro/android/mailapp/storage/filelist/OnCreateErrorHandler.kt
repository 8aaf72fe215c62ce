/*
 * Passes each AppError it receives to MainViewModel.showError, so failures from the onCreate
 * callback reach the shared view model.
 */
package de.pelraro.android.mailapp.storage.filelist

import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.viewmodel.MainViewModel

/**
 * Typed error handler for onCreate callback
 */
private class OnCreateErrorHandler(
    private val viewModel: MainViewModel
) : (AppError) -> Unit {
    override fun invoke(error: AppError) {
        viewModel.showError(error)
    }
}
