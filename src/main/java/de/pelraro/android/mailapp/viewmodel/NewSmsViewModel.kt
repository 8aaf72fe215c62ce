package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ContactBubble
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.ComposeRepository
import de.pelraro.android.mailapp.repository.composeErrors
import de.pelraro.android.mailapp.viewstate.NewSmsViewState
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Sends the SMS of the compose SMS screen (fragment_new_sms_mms). */
@HiltViewModel
class NewSmsViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val composeRepository: ComposeRepository,
) : BaseViewModel<NewSmsViewState, Unit>() {

    /** Whether the screen's given receivers are set; a rebuilt view restores its bubbles itself. */
    var receiversSet = false

    /**
     * [senderNumber]: index into me.validSmsNumbers, "-1" = without sender identification; the
     * receivers go as their cleared numbers. The server charges the balance by the SMS price rules.
     */
    fun sendSms(
        account: Account,
        senderNumber: String,
        receivers: List<ContactBubble>,
        text: String,
        onSuccess: () -> Unit,
        onError: (AppError) -> Unit,
    ): Job {
        return viewModelScope.launch {
            accountRepository.authorized(account) { auth ->
                composeRepository.sendSms(auth, senderNumber, receivers.map { it.cleareddata }, text)
            }.composeErrors()
                .onSuccess { onSuccess() }
                .onFailure { onError(it as AppError) }
        }
    }
}
