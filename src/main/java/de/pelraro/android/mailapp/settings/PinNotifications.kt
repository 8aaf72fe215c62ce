package de.pelraro.android.mailapp.settings

/** What the PIN input reports to the lock overlay (MainActivity) and to the PIN settings (InputPinFragment). */
sealed class PinNotifications {
    object ForceLogoutNotification : PinNotifications()
    object PinCorrectNotification : PinNotifications()
    class PinDigitEnteredNotification(val digit: Int, val validate: Boolean) : PinNotifications()
    object PinNotMatchingNotification : PinNotifications()
    object PinCheckWrongNotification : PinNotifications()
    object PinStartBiometricPromptNotification : PinNotifications()
    class PinResetEnabledNotification(val enabled: Boolean, val validate: Boolean) : PinNotifications()
    object PinSetNotification : PinNotifications()
    object PinUnSetNotification : PinNotifications()
    object ShowRepeatPinNotification : PinNotifications()
}
