package de.pelraro.android.mailapp.viewmodel

import android.app.NotificationManager
import android.content.Context
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.cache.Cache
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.PinRepository
import de.pelraro.android.mailapp.settings.AccountListPresentationToUiMapper
import de.pelraro.android.mailapp.settings.NotificationSettings
import de.pelraro.android.mailapp.settings.AccountListNotification
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.viewstate.AccountListViewState
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The account list: switch to an account, log one out, delete one from the device, reorder them,
 * add one (through the login form). Logging out the selected account selects the next logged-in
 * one; when none is left, the PIN lock goes and the login screen follows.
 */
@HiltViewModel
class AccountListViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val pinRepository: PinRepository,
    @ApplicationContext private val context: Context,
) : BaseViewModel<AccountListViewState, AccountListNotification>(AccountListViewState()) {

    private val mapper = AccountListPresentationToUiMapper()

    fun onEnter() = publish()

    fun onEditAction() = publish(editing = !state().editing)

    fun onAddAction() = navigate(PresentationDestination.AccountAdd(true))

    /** A logged-in account becomes the selected one; a logged-out one opens the login form. */
    fun onAccountClicked(email: String) {
        val account = accountRepository.getAccount(email) ?: return
        if (!account.loggedIn || !account.hasTokens()) {
            navigate(PresentationDestination.AccountAdd(false))
            return
        }
        if (account.selected) return
        select(account)
    }

    /** Logs the account out: push off, tokens revoked at the server; it stays in the list. */
    fun logout(email: String) {
        val account = accountRepository.getAccount(email) ?: return
        publish(loading = true)
        viewModelScope.launch {
            val wasSelected = account.selected
            logoutAccount(account)
            afterRemoval(wasSelected)
        }
    }

    /** Logs the account out and removes it and everything the device keeps for it. */
    fun delete(email: String) {
        val account = accountRepository.getAccount(email) ?: return
        publish(loading = true)
        viewModelScope.launch {
            val wasSelected = account.selected
            NotificationSettings.deleteChannel(context, account)
            if (account.loggedIn) logoutAccount(account)
            clearUserPrefs(account.mailMd5)
            withContext(Dispatchers.IO) { Cache.clearUserCache(account.mailMd5) }
            accountRepository.remove(account)
            MyLog.d("${account.getCensoredMail()} removed")
            afterRemoval(wasSelected)
        }
    }

    /** The rows in their new order (e-mail addresses), after a drag. */
    fun onSortOrderChanged(emails: List<String>) {
        val ordered = emails.mapNotNull { accountRepository.getAccount(it) }
        val rest = accountRepository.getAllAccounts().filter { it !in ordered }
        accountRepository.setSortOrder(ordered + rest)
        publish()
    }

    private suspend fun logoutAccount(account: Account) {
        MailApp.getDeviceToken()?.let { accountRepository.deactivatePush(account, it) }
        val notificationId = MailApp.getInstance().prefs.getInt("notificationId_${account.email}", -1)
        if (notificationId != -1) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
        }
        accountRepository.logout(account)
        withContext(Dispatchers.IO) { Cache.clearUserCache(account.mailMd5) }
        MyLog.d("${account.getCensoredMail()} logged out")
    }

    /** The next logged-in account takes over from a removed selected one; with none left, to the login. */
    private fun afterRemoval(wasSelected: Boolean) {
        val loggedIn = accountRepository.getLoggedInAccounts()
        when {
            loggedIn.isEmpty() -> {
                pinRepository.removePin()
                publish(editing = false, loading = false)
                sendNotification(AccountListNotification.NoAccountLeft)
            }
            wasSelected || !accountRepository.hasSelectedAccount() -> select(loggedIn.first())
            else -> publish(loading = false)
        }
    }

    private fun select(account: Account) {
        publish(loading = true)
        viewModelScope.launch {
            account.selected = true
            accountRepository.update(account)
            accountRepository.updateMe(account, false)
            publish(loading = false)
            sendNotification(AccountListNotification.OnAccountChanged(account))
        }
    }

    /** Every preference of the account starts with its mail hash, in both preference files. */
    private fun clearUserPrefs(mailMd5: String) {
        for (prefs in listOf(MailApp.getInstance().prefs, context.getSharedPreferences("PushFragment", Context.MODE_PRIVATE))) {
            val editor = prefs.edit()
            prefs.all.keys.filter { it.startsWith(mailMd5) }.forEach { editor.remove(it) }
            editor.apply()
        }
    }

    private fun state() = viewState.value ?: AccountListViewState()

    private fun publish(editing: Boolean = state().editing, loading: Boolean = state().loading) {
        updateViewState(AccountListViewState(accountRepository.getAllAccounts().map { mapper.toUi(it) }, editing, loading))
    }
}
