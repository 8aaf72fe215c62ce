/*
 * Wraps MainViewModel.showError as a one-argument function over AppError, for places that expect a
 * Function1 callback; invoke drops the Boolean that showError returns.
 */
package de.pelraro.android.mailapp.addressbook

import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.viewmodel.MainViewModel

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * The error is passed to viewModel.showError(error).
 */
internal class NewContactFragmentDeleteContact2(viewModel: Any?) :
    AdaptedFunctionReference(
        1,
        viewModel,
        MainViewModel::class.java,
        "showError",
        "showError(Lde/pelraro/android/mailapp/api/AppError;)Z",
        8
    ),
    Function1<AppError, Any?> {
    /**
     * Each call casts the bound receiver back to MainViewModel.
     */
    override fun invoke(error: AppError) {
        (this.receiver as MainViewModel).showError(error)
    }
}
