/*
 * Builds replies and forwards of an open mail and hands them to compose by navigating to NewMail.
 * Both paths first fetch the original's body through an authorized viewMail call. A forward with
 * attachments then downloads each attachment into the cache before navigating. Any failure is
 * turned into an AppError by toMailError and sent as a notification, and no navigation happens.
 * ReplyComposer also receives the account's own addresses from ownAddresses: the account e-mail
 * plus the active addresses of "me", without duplicates.
 */
package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.mails.maildetails.ReplyComposer
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.MailDetailRepository
import de.pelraro.android.mailapp.repository.RemoteMailListDataSource
import de.pelraro.android.mailapp.viewstate.MailDetailViewState
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Reply, reply to all and forward from the open mail: loads the original's body (and for a forward
 * with attachments its files), builds the new mail and hands it to compose.
 */
@HiltViewModel
class MailDetailViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val remoteMailListDataSource: RemoteMailListDataSource,
    private val mailDetailRepository: MailDetailRepository,
) : BaseViewModel<MailDetailViewState, AppError>(MailDetailViewState()) {

    fun replyToMail(header: MailHeader, replyAll: Boolean) {
        val account = accountRepository.getSelectedAccount() ?: return
        viewModelScope.launch {
            // A reply needs only the body; failures go out as notifications and the screen stays
            // as it is.
            body(account, header)
                .onSuccess { navigate(PresentationDestination.NewMail(ReplyComposer.reply(header, it, replyAll, ownAddresses(account)))) }
                .onFailure { sendNotification(it.toMailError()) }
        }
    }

    fun forwardMail(header: MailHeader, withAttachments: Boolean) {
        val account = accountRepository.getSelectedAccount() ?: return
        viewModelScope.launch {
            // A failed body load ends the coroutine here, before any download starts.
            val body = body(account, header).getOrElse { return@launch sendNotification(it.toMailError()) }
            val files = ArrayList<String>()
            // Attachments load only when requested and present; otherwise files stays empty and
            // the forward goes without them.
            if (withAttachments && header.attachmentInfo.isNotEmpty()) {
                updateViewState(MailDetailViewState(loadingAttachments = true))
                for (attachment in header.attachmentInfo) {
                    val target = File(MailApp.getInstance().cacheDir,
                        "forward/${account.mailMd5}/${header.globalUid.hashCode()}/${File(attachment.section).name}/${File(attachment.filename).name}")
                    val file = mailDetailRepository.downloadAttachment(account, header.folder, header.uid, attachment.section, target)
                        .getOrElse {
                            // The first failed download stops the whole forward: the loading flag
                            // is cleared and the error is sent.
                            updateViewState(MailDetailViewState(loadingAttachments = false))
                            return@launch sendNotification(it.toMailError())
                        }
                    files.add(file.absolutePath)
                }
                updateViewState(MailDetailViewState(loadingAttachments = false))
            }
            navigate(PresentationDestination.NewMail(ReplyComposer.forward(header, body, files, ownAddresses(account))))
        }
    }

    /** The original's HTML body (mail/view). */
    private suspend fun body(account: Account, header: MailHeader): Result<String> =
        accountRepository.authorized(account) { auth -> remoteMailListDataSource.viewMail(account, auth, header.folder, header.uid, false) }
            .map { it.body }

    /** The account's own addresses: its e-mail and every active address of "me". */
    private fun ownAddresses(account: Account): List<String> =
        (listOf(account.email) + (account.me?.allActiveEmailAddresses?.mails() ?: emptyList())).distinct()
}
