package de.pelraro.android.mailapp.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Signature settings (fragment_signature): one of three choices (none, for all accounts, for the
 * main account) and the signature text, which is shown unless "none" is chosen.
 */
@HiltViewModel
class SignatureViewModel @Inject constructor() : ViewModel() {

  @JvmField val none = ObservableBoolean(true)
  @JvmField val forAll = ObservableBoolean(false)
  @JvmField val forMain = ObservableBoolean(false)
  @JvmField val signatureVisible = ObservableBoolean(false)
  @JvmField val signature = ObservableField("")

  fun setNone() = select(none)

  fun setForAll() = select(forAll)

  fun setForMain() = select(forMain)

  private fun select(choice: ObservableBoolean) {
    for (option in listOf(none, forAll, forMain)) {
      option.set(option === choice)
    }
    signatureVisible.set(choice !== none)
  }
}
