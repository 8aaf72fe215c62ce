/*
 * Sets and removes the PIN through the settings screens and checks the result in two places. One
 * is the pin repository, reached through a Hilt entry point. The other is the activity's lock
 * overlay, which hides rootLayout until the PIN is typed on its own keypad. Moving the scenario to
 * CREATED and back to RESUMED acts as leaving and reopening the app, which is when the lock is
 * expected. Biometric unlock is offered only once a PIN is set.
 */
package de.pelraro.android.mailapp.settings

import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.Lifecycle
import dagger.hilt.android.EntryPointAccessors
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.di.WidgetEntryPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J34: set and remove the PIN, biometric unlock on and off; the lock overlay follows them (J7). */
@RunWith(RobolectricTestRunner::class)
class PinSettingsTest : SettingsTestBase() {

    /**
     * Button ids indexed by digit, so '7' - '0' = 7 picks pin_number7.
     */
    private val digits = listOf(R.id.pin_number0, R.id.pin_number1, R.id.pin_number2, R.id.pin_number3, R.id.pin_number4,
        R.id.pin_number5, R.id.pin_number6, R.id.pin_number7, R.id.pin_number8, R.id.pin_number9)

    /** On the PIN screen of the settings. */
    private fun enter(pin: String) = pin.forEach { click(digits[it - '0']) }

    /** On the lock overlay of the activity. */
    private fun unlock(pin: String) = pin.forEach {
        // The overlay's keypad uses the same ids, so each button is looked up inside the overlay's
        // own root and idled after every press.
        activity().binding.pinLayout.root.findViewById<View>(digits[it - '0']).performClick()
        idle()
    }

    /**
     * Takes the repository from the Hilt graph, so the asserts read the stored PIN state directly.
     */
    private fun pinRepository() = EntryPointAccessors.fromApplication(MailApp.getInstance(), WidgetEntryPoint::class.java).pinRepository()

    private fun leaveAndReturn() {
        // Dropping to CREATED stops the activity, and RESUMED brings it back, as after leaving the
        // app.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        idle()
    }

    @Test
    fun setAPinThenTheAppLocksThenRemoveIt() {
        loginAndOpenSettings()
        click(R.id.btn_pin_protection)
        assertFalse((view(R.id.pin_switch) as CompoundButton).isChecked)
        click(R.id.pin_switch)
        assertEquals(R.id.inputPinFragment, currentDestination())
        // The PIN, then its repeat.
        enter("1357")
        enter("1357")
        idleUntil { currentDestination() == R.id.pinProtectionFragment }
        assertTrue((view(R.id.pin_switch) as CompoundButton).isChecked)
        assertTrue(pinRepository().isPinProtectionActive)

        leaveAndReturn()
        // While locked, the main layout is hidden behind the overlay.
        assertEquals(View.GONE, activity().binding.rootLayout.visibility)
        unlock("1357")
        assertEquals(View.VISIBLE, activity().binding.rootLayout.visibility)

        // Removing asks for the current PIN once.
        click(R.id.pin_switch)
        enter("1357")
        idleUntil { currentDestination() == R.id.pinProtectionFragment }
        // After that single entry, both the switch and the repository are off.
        assertFalse((view(R.id.pin_switch) as CompoundButton).isChecked)
        assertFalse(pinRepository().isPinProtectionActive)
        leaveAndReturn()
        // Without a PIN, returning to the app does not lock it.
        assertEquals(View.VISIBLE, activity().binding.rootLayout.visibility)
    }

    @Test
    fun aRepeatThatDiffersShowsTheMismatchAndSetsNothing() {
        loginAndOpenSettings()
        click(R.id.btn_pin_protection)
        click(R.id.pin_switch)
        enter("1357")
        enter("2468")
        // The repeat error shows, and the screen stays on PIN input.
        assertEquals(View.VISIBLE, view(R.id.pin_layout_repeat_error_text).visibility)
        assertEquals(R.id.inputPinFragment, currentDestination())
        assertFalse(pinRepository().isPinProtectionActive)
        // The repeat page stays while the repeat is typed again.
        enter("13")
        // Child 1 of the flipper is the repeat page, still shown after two digits.
        assertEquals(1, (view(R.id.flipper) as android.widget.ViewFlipper).displayedChild)
        enter("57")
        idleUntil { currentDestination() == R.id.pinProtectionFragment }
        // Completing the repeat with the matching 1357 sets the PIN.
        assertTrue(pinRepository().isPinProtectionActive)
    }

    @Test
    fun biometricUnlockIsOfferedWithAPinAndSwitchesOnAndOff() {
        // Runs before the login so the shadow biometric manager already reports that
        // authentication is possible.
        val biometrics = activityBiometrics()
        loginAndOpenSettings()
        click(R.id.btn_pin_protection)
        // Without a PIN there is nothing to unlock biometrically.
        assertEquals(View.GONE, view(R.id.settings_fingerprint).visibility)
        click(R.id.pin_switch)
        enter("1357")
        enter("1357")
        idleUntil { currentDestination() == R.id.pinProtectionFragment }
        // With a PIN set, the fingerprint row appears.
        assertEquals(View.VISIBLE, view(R.id.settings_fingerprint).visibility)
        click(R.id.fingerprint_switch)
        assertTrue(pinRepository().isBiometricUnlockActive)
        click(R.id.fingerprint_switch)
        assertFalse(pinRepository().isBiometricUnlockActive)
        // Only checks that the helper ran; it returns true in every case.
        assertTrue(biometrics)
    }

    private fun activityBiometrics(): Boolean {
        val manager = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        // Sets the shadow so that the biometric manager reports it can authenticate.
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(manager).setCanAuthenticate(true)
        return true
    }
}
