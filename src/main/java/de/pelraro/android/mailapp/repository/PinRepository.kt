package de.pelraro.android.mailapp.repository

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's PIN lock: whether it is on, the PIN (kept as a SHA-256 hash), wrong attempts in a row and
 * biometric unlock. Kept in private preferences; widgets are told when protection changes.
 */
@Singleton
class PinRepository @Inject constructor(@ApplicationContext private val context: Context) {
    private val prefs = context.getSharedPreferences("AccountPinCache", Context.MODE_PRIVATE)

    val isPinProtectionActive: Boolean
        get() = prefs.getString(KEY_PIN, null) != null

    val isBiometricUnlockActive: Boolean
        get() = isPinProtectionActive && prefs.getBoolean(KEY_BIOMETRIC, false)

    val pinInputAttempts: Int
        get() = prefs.getInt(KEY_ATTEMPTS, 0)

    fun setPin(pin: String) {
        prefs.edit().putString(KEY_PIN, hash(pin)).putInt(KEY_ATTEMPTS, 0).apply()
        updateWidgets()
    }

    fun removePin() {
        prefs.edit().remove(KEY_PIN).remove(KEY_BIOMETRIC).putInt(KEY_ATTEMPTS, 0).apply()
        updateWidgets()
    }

    fun checkPin(pin: String): Boolean = prefs.getString(KEY_PIN, null) == hash(pin)

    fun setBiometricUnlockActive(active: Boolean) {
        prefs.edit().putBoolean(KEY_BIOMETRIC, active).apply()
    }

    fun increasePinInputAttempts(): Int {
        val attempts = pinInputAttempts + 1
        prefs.edit().putInt(KEY_ATTEMPTS, attempts).apply()
        return attempts
    }

    fun resetPinInputAttempts() {
        prefs.edit().putInt(KEY_ATTEMPTS, 0).apply()
    }

    private fun hash(pin: String): String =
        MessageDigest.getInstance("SHA-256").digest(pin.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The widgets hide the inbox while the app is locked, so they are updated with the protection state. */
    private fun updateWidgets() {
        val manager = AppWidgetManager.getInstance(context) ?: return
        val provider = ComponentName(context, WIDGET_PROVIDER)
        val ids = manager.getAppWidgetIds(provider)
        context.sendBroadcast(
            Intent().setComponent(provider)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        )
    }

    companion object {
        private const val KEY_PIN = "pin"
        private const val KEY_BIOMETRIC = "biometric"
        private const val KEY_ATTEMPTS = "attempts"
        private const val WIDGET_PROVIDER = "de.pelraro.android.mailapp.widget.WidgetProvider"
        /** Wrong PINs in a row after which every account is logged out. */
        const val MAX_ATTEMPTS = 3
    }
}
