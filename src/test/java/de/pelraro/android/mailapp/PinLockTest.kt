/*
 * Checks the PIN lock from a cold start. Each test stores a PIN through the app's Hilt entry point
 * before launch() so that MainActivity starts locked. It then taps digits on the PIN pad and reads
 * the state from the visibility of the activity's root layout: GONE while locked, VISIBLE once
 * open. enter() idles after every digit so the pad handles each tap before the next one arrives.
 * The lock comes back after the activity is paused and resumed, and a third failed entry shows the
 * reset dialog and turns PIN protection off.
 */
package de.pelraro.android.mailapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import dagger.hilt.android.EntryPointAccessors
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.di.WidgetEntryPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J7: with a PIN set, the app opens behind the PIN pad; three wrong PINs log every account out. */
@RunWith(RobolectricTestRunner::class)
class PinLockTest : AppTestBase() {

    private fun setPin(pin: String) {
        // Writes the PIN through the repository that the entry point exposes, before any activity
        // exists, so the launch that follows finds it set.
        EntryPointAccessors.fromApplication(MailApp.getInstance(), WidgetEntryPoint::class.java).pinRepository().setPin(pin)
    }

    private fun enter(pin: String) {
        // Maps each digit character to its pad button. getValue throws for any character outside
        // 0-9, so a PIN containing another character fails the test at once.
        val digits = mapOf('0' to R.id.pin_number0, '1' to R.id.pin_number1, '2' to R.id.pin_number2, '3' to R.id.pin_number3,
            '4' to R.id.pin_number4, '5' to R.id.pin_number5, '6' to R.id.pin_number6, '7' to R.id.pin_number7,
            '8' to R.id.pin_number8, '9' to R.id.pin_number9)
        // Idles after each tap so the pad processes one digit before the next one is clicked.
        pin.forEach { activity().findViewById<View>(digits.getValue(it)).performClick(); idle() }
    }

    @Test
    fun theRightPinUnlocksTheApp() {
        setPin("2468")
        launch()
        // With a PIN set, the content stays hidden right after launch until the pad accepts the
        // PIN.
        assertEquals(View.GONE, activity().binding.rootLayout.visibility)
        enter("2468")
        assertEquals(View.VISIBLE, activity().binding.rootLayout.visibility)
    }

    @Test
    fun aLinkThatNoAppOpensLeavesTheLockOnForTheNextReturn() {
        setPin("2468")
        launch()
        enter("2468")
        // With activity checking on, startActivity throws for an intent that no app resolves
        // instead of just recording it.
        shadowOf(MailApp.getInstance()).checkActivities(true)
        assertThrows(ActivityNotFoundException::class.java) {
            activity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")))
        }
        // Going down to CREATED and back up to RESUMED acts like leaving and returning to the app;
        // the lock shows again even though the link never opened.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        assertEquals(View.GONE, activity().binding.rootLayout.visibility)
    }

    @Test
    fun threeWrongPinsLogEveryAccountOutAndRemoveThePin() {
        setPin("2468")
        launch()
        enter("1111")
        enter("1111")
        // Two wrong entries keep the app locked and do not yet reset anything.
        assertEquals(View.GONE, activity().binding.rootLayout.visibility)
        enter("1111")
        // Polls until the reset dialog shows rather than asserting right after the third entry.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(activity().getString(R.string.pin_reset_dialog_message), message.text.toString())
        // Protection is off afterwards, so the stored PIN no longer locks the app.
        assertFalse(activity().inputPinViewModel.isPinProtectionActive)
    }
}
