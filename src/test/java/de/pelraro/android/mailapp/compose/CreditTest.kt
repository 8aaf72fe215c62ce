/*
 * Robolectric tests that open the credit screen from the SMS compose screen and check it against
 * the test server set up in ComposeTestBase. Each test first seeds the account on the server, then
 * goes through the compose menu to reach the SMS screen. It taps the balance row and waits with
 * idleUntil until both the destination and its view exist. Expected texts come from the app's
 * string resources, formatted in the default locale, so the checks hold under any locale the
 * runner uses. Balances are kept in thousandths, so 12340 is shown as 12.34.
 */
package de.pelraro.android.mailapp.compose

import android.content.Intent
import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreditTest : ComposeTestBase() {

    @Test
    fun theBalanceRowOfTheSmsScreenOpensTheCreditScreenWithTheBalanceAndTopUpPage() {
        // A balance of 12340 thousandths should be displayed as 12.34 on the credit screen.
        server.setBalance(EMAIL, 12340)
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        click(R.id.credits_reload_layout)
        // The destination can change before the fragment has a view, so the wait checks for both.
        idleUntil { currentDestination() == R.id.creditFragment && currentFragment()?.view != null }
        // The amount is formatted with currency_format first and then placed into the balance
        // string, the same two steps the screen takes.
        val balance = string(R.string.balance, String.format(java.util.Locale.getDefault(), string(R.string.currency_format), 12.34))
        idleUntil { text(R.id.credit_balance) == balance }
        // With no free messages set, the credit screen shows 3 available SMS, the same count
        // NewSmsTest sees on the compose screen.
        assertEquals(string(R.string.sms_available, 3), text(R.id.credit_sms_available))
        click(R.id.btn_credit_top_up)
        // nextStartedActivity takes the next recorded intent off the shadow's list, so it must be
        // read right after the tap.
        val started = shadowOf(activity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        // The top-up page lives on the local test server, so the address is built from its port.
        assertEquals("http://127.0.0.1:$PORT/payments", started.data.toString())
        // nothing is bought: the balance stays
        assertEquals(12340L, server.balance(EMAIL))
    }

    @Test
    fun theCreditScreenShowsTheBalanceAfterAPaidSms() {
        // the SMS goes with the account's sender number: 0.12
        server.setFreeMessages(EMAIL, "sms", 0)
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        type(R.id.new_sms_mms_receivers, "01712345678")
        type(R.id.new_sms_mms_text, "Hallo")
        click(R.id.send)
        // The SMS is recorded on the server before the compose screen closes, and the wait needs
        // both.
        idleUntil { server.sms(EMAIL).isNotEmpty() && currentDestination() != R.id.newSmsFragment }
        // a second tap within a second is taken for a double tap
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        click(R.id.fab_menu)
        // The compose menu is a dialog, so its SMS button is looked up in the latest dialog rather
        // than in the activity.
        requireNotNull(latestDialog().findViewById<android.view.View>(R.id.btn_new_sms)).performClick()
        idleUntil { currentDestination() == R.id.newSmsFragment && currentFragment()?.view != null }
        click(R.id.credits_reload_layout)
        idleUntil { currentDestination() == R.id.creditFragment && currentFragment()?.view != null }
        // A start balance of 5000 minus one paid page of 120 leaves 4880, which is displayed as
        // 4.88.
        val balance = string(R.string.balance, String.format(java.util.Locale.getDefault(), string(R.string.currency_format), 4.88))
        idleUntil { text(R.id.credit_balance) == balance }
    }
}
