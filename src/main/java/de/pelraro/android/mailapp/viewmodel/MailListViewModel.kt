package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.MailReplies
import de.pelraro.android.mailapp.repository.RemoteMailListDataSource
import de.pelraro.android.mailapp.viewstate.MailListViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The mail list's own calls: a reply, a forward or a draft opens the compose screen once the
 * mail's text has been loaded (viewState.loadingAttachments shows the wait); errors go out as
 * notifications.
 */
@HiltViewModel
class MailListViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val remoteMailListDataSource: RemoteMailListDataSource,
) : BaseViewModel<MailListViewState, AppError>(MailListViewState()) {

    fun replyToMail(header: MailHeader, replyAll: Boolean) {
        val own = accountRepository.getSelectedAccount()?.let { account ->
            (account.me?.allActiveEmailAddresses?.mails() ?: emptyList()) + account.email
        } ?: emptyList()
        withMail(header) { body, _ -> MailReplies.reply(header, body, replyAll, own) }
    }

    /**
     * Forwards the mail's text. ComposeData carries no files, so the attachments are not added
     * (whether [withAttachments] or not).
     */
    fun forwardMail(header: MailHeader, withAttachments: Boolean) {
        withMail(header) { body, _ -> MailReplies.forward(header, body) }
    }

    /** A draft opens in the compose screen with its plain text; a missing draft shows draft_not_found. */
    fun loadDraft(header: MailHeader) {
        withMail(header, onMissing = { MailApp.showToast(R.string.draft_not_found) }) { _, text ->
            MailReplies.draft(header, text)
        }
    }

    private fun withMail(header: MailHeader, onMissing: (() -> Unit)? = null, compose: (String, String) -> ComposeData) {
        val account = accountRepository.getSelectedAccount() ?: return
        updateViewState(MailListViewState(loadingAttachments = true))
        viewModelScope.launch {
            val result = accountRepository.authorized(account) { auth ->
                remoteMailListDataSource.viewMail(account, auth, header.folder, header.uid, false)
            }
            updateViewState(MailListViewState(loadingAttachments = false))
            result.onSuccess { navigate(PresentationDestination.NewMail(compose(it.body, it.bodyText))) }
                .onFailure { error ->
                    val appError = error.toMailError()
                    if (onMissing != null && appError is AppError.ApiError && appError.error == "mail_not_found") onMissing()
                    else sendNotification(appError)
                }
        }
    }
}
