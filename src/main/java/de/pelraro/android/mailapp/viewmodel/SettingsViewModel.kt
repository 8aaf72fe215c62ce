/*
 * Keeps the settings screen's logged-in accounts, each with an unseen-inbox count, and switches
 * the selected account. onEnter publishes at once with the counts known so far, then loads each
 * non-selected account's folders and publishes again. The counts live in the unseen map, which
 * every publish reads. switchToAccount saves the account as selected, reloads its "me" and
 * notifies the fragment.
 */
package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.definition.AccountApi
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.settings.SettingsNotification
import de.pelraro.android.mailapp.viewstate.SettingsViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The settings screen: the logged-in accounts with their unseen inbox mails (for the quick switch)
 * and the switch to another account.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val api: AccountApi,
) : BaseViewModel<SettingsViewState, SettingsNotification>(SettingsViewState()) {

    /**
     * Counts by account email, kept for this ViewModel's life, so an old count stays until
     * overwritten.
     */
    private val unseen = mutableMapOf<String, Int>()

    fun onEnter() {
        publish(false)
        viewModelScope.launch {
            for (account in accountRepository.getLoggedInAccounts().filter { !it.selected }) {
                accountRepository.authorized(account) { api.mailFolders(it) }.onSuccess { folders ->
                    val inbox = folders.getAsJsonArray("systemFolders")
                        ?.map { it.asJsonObject }
                        ?.firstOrNull { it.get("globalName")?.asString == "INBOX" }
                    // A missing INBOX or an unreadable count becomes 0; a failed call leaves the
                    // earlier entry.
                    unseen[account.email] = inbox?.get("noOfUnseen")?.asString?.toIntOrNull() ?: 0
                }
            }
            // Keeps the current loading flag, so a switch started meanwhile still shows as
            // running.
            publish(state().loading)
        }
    }

    /** Selects [account] and reloads its "me"; the fragment then sets the app up for it. */
    fun switchToAccount(account: Account) {
        // An account without tokens is ignored, with no state change.
        if (!account.hasTokens()) return
        publish(true)
        viewModelScope.launch {
            account.selected = true
            accountRepository.update(account)
            accountRepository.updateMe(account, false)
            publish(false)
            sendNotification(SettingsNotification.OnAccountChanged(account))
        }
    }

    private fun state() = viewState.value ?: SettingsViewState()

    private fun publish(loading: Boolean) {
        // Each call rebuilds the whole state; an account with no entry shows 0.
        updateViewState(SettingsViewState(loading, accountRepository.getLoggedInAccounts().map { it to (unseen[it.email] ?: 0) }))
    }
}
