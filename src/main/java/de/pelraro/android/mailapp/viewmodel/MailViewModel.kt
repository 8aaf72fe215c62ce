package de.pelraro.android.mailapp.viewmodel

import android.graphics.drawable.Drawable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.LocalMailListDataSource
import de.pelraro.android.mailapp.repository.MailFolderRepository
import de.pelraro.android.mailapp.repository.RemoteMailListDataSource
import javax.inject.Inject

/**
 * What fragment_mail_list (edit bar) and fragment_mail_detail (header, PGP rows, image buttons)
 * bind. The mail list part (folder, headers, search, selection) is MailListBaseViewModel.
 */
@HiltViewModel
class MailViewModel @Inject constructor(
  accountRepository: AccountRepository,
  localMailListDataSource: LocalMailListDataSource,
  remoteMailListDataSource: RemoteMailListDataSource,
  mailFolderRepository: MailFolderRepository,
) : MailListBaseViewModel(accountRepository, localMailListDataSource, remoteMailListDataSource, mailFolderRepository) {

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

  /** The "details" button shows or hides the To/Cc/Bcc header rows. */
  fun onDetailsButtonClicked() {
    showHeaderDetails.set(!showHeaderDetails.get())
  }
}
