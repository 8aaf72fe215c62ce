/*
 * Forwards every AppError it is invoked with to viewModel.showError, so it can serve as an
 * (AppError) -> Unit callback.
 */
package de.pelraro.android.mailapp.mails.list

import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.viewmodel.MainViewModel

internal class MailListFragmentInitDataError(private val viewModel: MainViewModel) : (AppError) -> Unit {
    override fun invoke(error: AppError) {
        viewModel.showError(error)
    }
}
