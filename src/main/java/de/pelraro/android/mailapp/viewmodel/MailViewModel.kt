package de.pelraro.android.mailapp.viewmodel

import android.graphics.drawable.Drawable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.ComposeRepository
import de.pelraro.android.mailapp.repository.composeErrors
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * What fragment_mail_list (edit bar) and fragment_mail_detail (header, PGP rows, image buttons)
 * bind.
 */
@HiltViewModel
class MailViewModel @Inject constructor(
  private val accountRepository: AccountRepository,
  private val composeRepository: ComposeRepository,
) : ViewModel() {

  // fragment_mail_list
  val markButtonEnabled = ObservableBoolean(false)
  val moveButtonEnabled = ObservableBoolean(false)
  val deleteSelectedButtonVisible = ObservableBoolean(false)
  val deleteAllButtonVisible = ObservableBoolean(false)

  // fragment_mail_detail
  val showHeaderDetails = ObservableBoolean(false)
  val toVisible = ObservableBoolean(false)
  val ccVisible = ObservableBoolean(false)
  val bccVisible = ObservableBoolean(false)
  val pgpHeaderVisible = ObservableBoolean(false)
  val pgpLoadingVisible = ObservableBoolean(false)
  val pgpStatusSignatureText = ObservableField("")
  val pgpStatusEncryptionText = ObservableField("")
  val pgpSignatureDrawable = ObservableField<Drawable>()
  val pgpEncryptionDrawable = ObservableField<Drawable>()
  val showEmbeddedImagesButtonVisible = ObservableBoolean(false)
  val showExternalImagesButtonVisible = ObservableBoolean(false)

  /** The global uid of the mail that is open (null: none). */
  val currentMail = MutableLiveData<String?>(null)

  fun clearCurrentMail() {
    currentMail.value = null
  }

  /** The "details" button shows or hides the To/Cc/Bcc header rows. */
  fun onDetailsButtonClicked() {
    showHeaderDetails.set(!showHeaderDetails.get())
  }

  // compose: selection, deleting (a sent draft) and the refresh request of the mail list
  private val _selectedMails = MutableLiveData<Set<String>>(emptySet())
  /** Global ids of the selected mails. */
  val selectedMails: LiveData<Set<String>>
    get() = _selectedMails

  private val _mailListRefresh = MutableLiveData(0)
  /** Counts the requests to reload the mail list (after a mail was sent or a draft saved). */
  val mailListRefresh: LiveData<Int>
    get() = _mailListRefresh

  fun setMailSelected(globalId: String, selected: Boolean) {
    val current = _selectedMails.value.orEmpty()
    _selectedMails.value = if (selected) current + globalId else current - globalId
  }

  /** Deletes the mails of [folder] at the server (Drafts, Trash, Spam: for good; else to Trash). */
  fun deleteSelectedMails(
    globalIds: Set<String>,
    folder: String,
    onSuccess: () -> Unit = {},
    onError: (AppError) -> Boolean,
  ) {
    val account = accountRepository.getSelectedAccount() ?: return
    viewModelScope.launch {
      accountRepository.authorized(account) { auth -> composeRepository.deleteMails(auth, globalIds) }
        .composeErrors()
        .onSuccess {
          _selectedMails.value = _selectedMails.value.orEmpty() - globalIds
          refreshMailList(onError)
          onSuccess()
        }
        .onFailure { onError(it as AppError) }
    }
  }

  fun refreshMailList(onError: (AppError) -> Boolean) {
    _mailListRefresh.value = (_mailListRefresh.value ?: 0) + 1
  }
}
