package de.pelraro.android.mailapp.viewmodel

import android.graphics.drawable.Drawable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * What fragment_mail_list (edit bar) and fragment_mail_detail (header, PGP rows, image buttons)
 * bind.
 */
@HiltViewModel
class MailViewModel @Inject constructor() : ViewModel() {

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
}
