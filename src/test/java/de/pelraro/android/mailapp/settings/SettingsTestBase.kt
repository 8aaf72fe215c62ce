package de.pelraro.android.mailapp.settings

import android.app.Dialog
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import java.net.BindException
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.runners.model.MultipleFailureException
import org.junit.runners.model.Statement
import org.robolectric.shadows.ShadowDialog

/** Logged in through the login form, then the settings tab of the bottom navigation. */
abstract class SettingsTestBase : AppTestBase() {

    /** The stand-in's port is shared by every build on this machine: a test that found it taken waits and starts again. */
    @get:Rule
    val retryWhilePortTaken = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                var attempt = 0
                while (true) {
                    try {
                        base.evaluate()
                        return
                    } catch (e: Throwable) {
                        if (!portTaken(e) || ++attempt > 150) throw e
                        Thread.sleep(2000)
                    }
                }
            }
        }
    }

    private fun portTaken(e: Throwable): Boolean = when (e) {
        is BindException -> true
        is MultipleFailureException -> e.failures.any { portTaken(it) }
        else -> e.cause?.let { portTaken(it) } ?: false
    }

    protected fun openSettings() {
        activity().binding.navView.selectedItemId = R.id.nav_fragment_settings
        idleUntil { currentDestination() == R.id.nav_fragment_settings }
    }

    /** The login form, then (first start) the consent screen, until the mail folders show. */
    protected fun logIn(email: String = EMAIL, password: String = PASSWORD) {
        launch()
        onNetwork()
        if (currentDestination() == R.id.onboardingFragment) click(R.id.btn_onboarding_start)
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        type(R.id.edt_login_email, email)
        type(R.id.edt_login_pwd, password)
        click(R.id.btn_login)
        passConsent()
    }

    /** The device is on a network that reaches the internet (the screens check before they save). */
    protected fun onNetwork() {
        val manager = activity().getSystemService(android.net.ConnectivityManager::class.java)
        val capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        org.robolectric.Shadows.shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        org.robolectric.Shadows.shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /** After a login the consent screen may come first; agreeing leads on. */
    protected fun passConsent() {
        idleUntil(30_000) { currentDestination() == R.id.consentFragment || currentDestination() == R.id.nav_fragment_mail_folders }
        if (currentDestination() == R.id.consentFragment) click(R.id.btn_consent_agree)
        idleUntil { currentDestination() != R.id.consentFragment }
    }

    protected fun loginAndOpenSettings() {
        logIn()
        openSettings()
    }

    protected fun account(email: String = EMAIL): Account = MailApp.getInstance().accountRepository.getAccount(email)!!

    protected val prefs
        get() = MailApp.getInstance().prefs

    /** The dialog on top, once it shows. */
    protected fun dialog(): Dialog {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    protected fun dialogMessage(): String = dialog().findViewById<TextView>(android.R.id.message).text.toString()

    protected fun clickDialogButton(which: Int = DialogInterface.BUTTON_POSITIVE) {
        when (val d = dialog()) {
            is android.app.AlertDialog -> d.getButton(which).performClick()
            is AlertDialog -> d.getButton(which).performClick()
            else -> error("no alert dialog: $d")
        }
        idle()
    }
}
