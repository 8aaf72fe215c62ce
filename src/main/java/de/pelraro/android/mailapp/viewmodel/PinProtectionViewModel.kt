package de.pelraro.android.mailapp.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.R
import javax.inject.Inject

/**
 * State of the PIN protection settings (fragment_settings_pin).
 */
@HiltViewModel
class PinProtectionViewModel @Inject constructor() : ViewModel() {

  val pinProtectionActive = ObservableBoolean(false)
  /** Bound two-way to the biometric switch. */
  val biometricUnlockActive = ObservableBoolean(false)
  val biometricUnlockAvailable = ObservableBoolean(false)
  val faceUnlockAvailable = ObservableBoolean(false)
  val fingerPrintUnlockAvailable = ObservableBoolean(false)
  /** String resource of the biometric switch; must always be a valid id. */
  val biometricUnlockText = ObservableField(R.string.settings_pin_biometric_unlock)
}
