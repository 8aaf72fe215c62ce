package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import android.content.pm.PackageManager
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.repository.PinRepository
import de.pelraro.android.mailapp.viewstate.PinProtectionViewState
import javax.inject.Inject

/**
 * State of the PIN protection settings (fragment_settings_pin): whether a PIN is set (the switch
 * opens the PIN pad, InputPinFragment, to set or remove it) and biometric unlock on or off, which is
 * offered while a PIN is set and the device can authenticate biometrically.
 */
@HiltViewModel
class PinProtectionViewModel @Inject constructor(
  private val pinRepository: PinRepository,
  @ApplicationContext private val context: Context,
) : BaseViewModel<PinProtectionViewState, Unit>(PinProtectionViewState()) {

  val pinProtectionActive = ObservableBoolean(false)
  /** Bound two-way to the biometric switch. */
  val biometricUnlockActive = ObservableBoolean(false)
  val biometricUnlockAvailable = ObservableBoolean(false)
  val faceUnlockAvailable = ObservableBoolean(false)
  val fingerPrintUnlockAvailable = ObservableBoolean(false)
  /** String resource of the biometric switch; must always be a valid id. */
  val biometricUnlockText = ObservableField(R.string.settings_pin_biometric_unlock)

  init {
    biometricUnlockActive.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
      override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        val active = biometricUnlockActive.get() && pinRepository.isPinProtectionActive
        if (active != pinRepository.isBiometricUnlockActive) {
          pinRepository.setBiometricUnlockActive(active)
          publish()
        }
      }
    })
  }

  /** Reads the current state (again after the PIN pad was shown). */
  fun onEnter() {
    val pm = context.packageManager
    val canAuthenticate = BiometricManager.from(context).canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
    val face = pm.hasSystemFeature(PackageManager.FEATURE_FACE)
    val fingerprint = pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
    pinProtectionActive.set(pinRepository.isPinProtectionActive)
    biometricUnlockAvailable.set(pinRepository.isPinProtectionActive && canAuthenticate)
    faceUnlockAvailable.set(face)
    fingerPrintUnlockAvailable.set(fingerprint || !face)
    biometricUnlockText.set(
      when {
        face && !fingerprint -> R.string.settings_pin_face_unlock
        fingerprint && !face -> R.string.settings_pin_fingerprint_unlock
        else -> R.string.settings_pin_biometric_unlock
      }
    )
    biometricUnlockActive.set(pinRepository.isBiometricUnlockActive)
    publish()
  }

  private fun publish() {
    updateViewState(PinProtectionViewState(pinRepository.isPinProtectionActive, pinRepository.isBiometricUnlockActive))
  }
}
