/*
 * Drives the app from a fresh launch through the onboarding and login screens, using the
 * AppTestBase helpers (launch, click, type, idleUntil) against the `server` object. Each test
 * first passes onboarding with its start button and waits for the login destination before typing.
 * The error tests then wait for a dialog whose message view has text, and the register test reads
 * the intent the activity started.
 */
package de.pelraro.android.mailapp.login

import android.content.Intent
import android.view.View
import android.widget.TextView
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTestBase() {

    @Test
    fun firstStartShowsTheIntroductionOnceThenTheLoginForm() {
        launch()
        assertEquals(R.id.onboardingFragment, currentDestination())
        // Reaching the onboarding destination is not enough: by then the splash flag must also
        // have been turned off.
        assertTrue("the splash screen is released", activity().vm.shouldKeepSplashOnScreen.not())
        click(R.id.btn_onboarding_start)
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        // On the login screen the bottom navigation is hidden, and shouldShowBoarding now reports
        // false, which is what limits the introduction to a single showing.
        assertEquals(View.GONE, activity().binding.navView.visibility)
        assertTrue(activity().vm.shouldShowBoarding().not())
    }

    @Test
    fun aWrongPasswordShowsTheLoginErrorDialog() {
        launch()
        click(R.id.btn_onboarding_start)
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        type(R.id.edt_login_email, EMAIL)
        type(R.id.edt_login_pwd, "wrong")
        // The enabled state is asserted before the click, so a disabled button fails here rather
        // than as a timeout in the wait below.
        assertTrue(view(R.id.btn_login).isEnabled)
        click(R.id.btn_login)
        // The login's progress dialog shows first; the error dialog follows it.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.isNotEmpty() == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(activity().getString(R.string.login_invalid_username_or_password), message.text.toString())
        assertEquals(R.id.nav_fragment_login, currentDestination())
    }

    @Test
    fun maintenanceAtTheServerShowsTheMaintenanceDialog() {
        // Set before launch, so the very first login request meets maintenance mode; the password
        // is the right one, so maintenance is the only cause for the dialog.
        server.setMaintenance(true)
        launch()
        click(R.id.btn_onboarding_start)
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        type(R.id.edt_login_email, EMAIL)
        type(R.id.edt_login_pwd, PASSWORD)
        click(R.id.btn_login)
        // The login's progress dialog shows first; the error dialog follows it.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.isNotEmpty() == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        // The expected text is the maintenance string formatted with the app name, so the
        // comparison follows any translation of either resource.
        assertEquals(activity().getString(R.string.maintenance_dialog_text, activity().getString(R.string.app_name)), message.text.toString())
    }

    @Test
    fun registerOpensTheProvidersSignupPageInTheBrowser() {
        launch()
        click(R.id.btn_onboarding_start)
        // The register button can become visible after the destination changes, so the wait covers
        // both conditions.
        idleUntil { currentDestination() == R.id.nav_fragment_login && view(R.id.btn_register_start).visibility == View.VISIBLE }
        click(R.id.btn_register_start)
        // nextStartedActivity hands over the intent the activity started, as recorded by
        // Robolectric's shadow; only the address prefix is checked, so whatever follows
        // app=android may vary.
        val started = shadowOf(activity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertTrue(started.data.toString().startsWith("http://127.0.0.1:$PORT/signup?app=android"))
    }
}
