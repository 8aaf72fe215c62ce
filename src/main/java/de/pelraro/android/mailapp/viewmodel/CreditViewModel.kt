package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.Me
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.viewstate.CreditViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The credit screen: the account's balance and free messages from "me" (loaded again on every visit,
 * so that a top-up shows), and the provider's top-up page (me.paymentsUrl).
 */
@HiltViewModel
class CreditViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
) : BaseViewModel<CreditViewState, Unit>(CreditViewState()) {

    /** The selected account's "me" as last loaded. */
    val me: Me?
        get() = accountRepository.getSelectedAccount()?.me

    /** Loads "me" of the selected account; [format] turns the balance into its text. */
    fun onEnter(format: (Double) -> String, onError: (AppError) -> Boolean) {
        val account = accountRepository.getSelectedAccount() ?: return
        account.me?.let { updateViewState(CreditViewState(format(it.balance), loading = true)) }
        viewModelScope.launch {
            accountRepository.updateMe(account, false)
                .onFailure { (it as? AppError)?.let(onError) }
            updateViewState(CreditViewState(account.me?.let { format(it.balance) } ?: "", loading = false))
        }
    }

    /** The page where the balance is topped up; null when the provider names none. */
    fun topUpUrl(): String? = me?.paymentsUrl?.takeIf { it.isNotBlank() }
}
