package de.pelraro.android.mailapp.viewstate

/** The PIN settings: whether a PIN is set and whether biometric unlock is on. */
data class PinProtectionViewState(val pinProtectionActive: Boolean = false, val biometricUnlockActive: Boolean = false)
