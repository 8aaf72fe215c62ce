package de.pelraro.android.mailapp.viewmodel

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.viewstate.SignatureViewState
import javax.inject.Inject

/**
 * Signature settings (fragment_signature): one of three choices (none, for all sender addresses, for
 * the main address only) and the signature text, which is shown unless "none" is chosen. Kept per
 * account under "<mailMd5>@SignatureFragment_Signature_for_all", "..._for_main" and "..._text",
 * where compose reads them ([signatureFor]).
 */
@HiltViewModel
class SignatureViewModel @Inject constructor(
  private val accountRepository: AccountRepository,
) : BaseViewModel<SignatureViewState, Unit>(SignatureViewState()) {

  @JvmField val none = ObservableBoolean(true)
  @JvmField val forAll = ObservableBoolean(false)
  @JvmField val forMain = ObservableBoolean(false)
  @JvmField val signatureVisible = ObservableBoolean(false)
  @JvmField val signature = ObservableField("")

  private var loading = false

  init {
    signature.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
      override fun onPropertyChanged(sender: Observable?, propertyId: Int) = save()
    })
  }

  /** Shows the selected account's stored choice and text. */
  fun onEnter() {
    val md5 = accountRepository.getSelectedAccount()?.mailMd5 ?: return
    val prefs = MailApp.getInstance().prefs
    loading = true
    signature.set(prefs.getString(md5 + KEY_TEXT, null) ?: defaultSignature())
    when {
      prefs.getBoolean(md5 + KEY_FOR_ALL, false) -> select(forAll)
      prefs.getBoolean(md5 + KEY_FOR_MAIN, false) -> select(forMain)
      else -> select(none)
    }
    loading = false
  }

  fun setNone() = select(none)

  fun setForAll() = select(forAll)

  fun setForMain() = select(forMain)

  private fun select(choice: ObservableBoolean) {
    for (option in listOf(none, forAll, forMain)) {
      option.set(option === choice)
    }
    signatureVisible.set(choice !== none)
    save()
  }

  private fun save() {
    if (loading) return
    val md5 = accountRepository.getSelectedAccount()?.mailMd5 ?: return
    MailApp.getInstance().prefs.edit()
      .putBoolean(md5 + KEY_FOR_ALL, forAll.get())
      .putBoolean(md5 + KEY_FOR_MAIN, forMain.get())
      .putString(md5 + KEY_TEXT, signature.get().orEmpty())
      .apply()
    updateViewState(SignatureViewState(if (forAll.get()) "all" else if (forMain.get()) "main" else "none", signature.get().orEmpty()))
  }

  companion object {
    const val KEY_FOR_ALL = "@SignatureFragment_Signature_for_all"
    const val KEY_FOR_MAIN = "@SignatureFragment_Signature_for_main"
    const val KEY_TEXT = "@SignatureFragment_Signature_text"

    private fun defaultSignature(): String =
      MailApp.get(R.string.signature_default, MailApp.get(R.string.app_name))

    /**
     * The signature compose adds for a mail from the sender address [mailId] ("0" = the account's
     * main address) of the account [mailMd5], or null when none is to be added.
     */
    @JvmStatic
    fun signatureFor(mailMd5: String, mailId: String): String? {
      val prefs = MailApp.getInstance().prefs
      val forAll = prefs.getBoolean(mailMd5 + KEY_FOR_ALL, false)
      val forMain = prefs.getBoolean(mailMd5 + KEY_FOR_MAIN, false) && mailId == "0"
      return if (forAll || forMain) prefs.getString(mailMd5 + KEY_TEXT, null) ?: defaultSignature() else null
    }
  }
}
