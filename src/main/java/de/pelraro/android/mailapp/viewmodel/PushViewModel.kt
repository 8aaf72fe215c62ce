/*
 * Turns off push for one account: with the device token it sets the loading state, calls the
 * repository in a viewModelScope coroutine, passes any failure to the caller's callback, then
 * clears loading.
 */
package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.viewstate.PushViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Push settings: turning push off unregisters this device for the account (turning it on goes through MainActivity.activatePush). */
@HiltViewModel
class PushViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
) : BaseViewModel<PushViewState, Unit>(PushViewState()) {

    fun deactivatePushNotifications(account: Account, onError: (AppError) -> Boolean) {
        // Without a device token the call returns at once, before loading is set, and onError is
        // never called.
        val deviceToken = MailApp.getDeviceToken() ?: return
        updateViewState(PushViewState(loading = true))
        viewModelScope.launch {
            accountRepository.deactivatePush(account, deviceToken).onFailure {
                // Failures that are not AppError are wrapped as AppError.ApiError with their text;
                // onError's Boolean result is ignored.
                onError(it as? AppError ?: AppError.ApiError(it.toString()))
            }
            // Loading is cleared after success and failure alike.
            updateViewState(PushViewState(loading = false))
        }
    }
}
