package de.pelraro.android.mailapp.viewmodel

import android.graphics.drawable.Drawable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.LocalMailListDataSource
import de.pelraro.android.mailapp.repository.MailFolderRepository
import de.pelraro.android.mailapp.repository.RemoteMailListDataSource
import de.pelraro.android.mailapp.app.MailApp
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

  // settings: how the selected account's mails are listed and shown (the settings screens write these)
  private fun settingsKey(key: String): String? =
    MailApp.getInstance().accountRepository.getSelectedAccount()?.let { it.mailMd5 + key }

  /** The mail list's look: advanced (sender picture, preview) or compact. */
  var isAdvancedAppearance: Boolean
    get() = settingsKey(KEY_ADVANCED_APPEARANCE)?.let { MailApp.getInstance().prefs.getBoolean(it, true) } ?: true
    set(value) {
      settingsKey(KEY_ADVANCED_APPEARANCE)?.let { MailApp.getInstance().prefs.edit().putBoolean(it, value).apply() }
    }

  /** Lines of mail text (1 to 3) the mail list shows under the subject. */
  val previewMaxLines: Int
    get() = settingsKey(KEY_PREVIEW_MAX_LINES)?.let { MailApp.getInstance().prefs.getInt(it, 1) } ?: 1

  fun setPreviewMaxLines(lines: Int) {
    settingsKey(KEY_PREVIEW_MAX_LINES)?.let { MailApp.getInstance().prefs.edit().putInt(it, lines).apply() }
  }

  /** Whether a mail's embedded (inline) images load without asking; on unless turned off. */
  fun globalAutoLoadEmbeddedImages(): Boolean =
    settingsKey(KEY_AUTOLOAD_EMBEDDED)?.let { MailApp.getInstance().prefs.getBoolean(it, true) } ?: true

  /** Whether a mail's external images load without asking; off unless turned on. */
  fun globalAutoLoadExternalImages(): Boolean =
    settingsKey(KEY_AUTOLOAD_EXTERNAL)?.let { MailApp.getInstance().prefs.getBoolean(it, false) } ?: false

  companion object {
    const val KEY_ADVANCED_APPEARANCE = "@advanced_appearance"
    const val KEY_PREVIEW_MAX_LINES = "@email_preview_max_lines"
    const val KEY_AUTOLOAD_EMBEDDED = "@EmailSettingsFragment_Autoload_embedded_images"
    const val KEY_AUTOLOAD_EXTERNAL = "@EmailSettingsFragment_Autoload_external_images"
  }
}
