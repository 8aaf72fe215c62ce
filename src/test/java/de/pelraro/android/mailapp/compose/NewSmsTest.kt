/*
 * Robolectric tests of the SMS compose screen. They cover paid and free sending, cancelling a
 * send, validation, page counting and refusing a send the balance cannot cover. The server's
 * free-message count and balance are set before the screen opens, and the recorded SMS, its cost
 * and the balance are read back afterwards. Costs are in thousandths: one page on the account's
 * own sender costs 120, which is 0.12. Numbers are normalised to the national form before sending.
 */
package de.pelraro.android.mailapp.compose

import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.nav.PresentationDestination
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewSmsTest : ComposeTestBase() {

    /** The sender list starts with the account's number: the "pro" tariff (0.12 a page). */
    @Test
    fun anSmsIsSentFromTheComposeMenuAndPaidFromTheBalance() {
        // With no free messages left, the send is charged to the balance.
        server.setFreeMessages(EMAIL, "sms", 0)
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        type(R.id.new_sms_mms_receivers, "0171 2345678")
        type(R.id.new_sms_mms_text, "Bin gleich da")
        click(R.id.send)
        // Waiting for either the SMS or a toast means a refused send fails at the next assertion,
        // with the toast text in its message.
        idleUntil { server.sms(EMAIL).isNotEmpty() || latestToast() != null }
        assertEquals("toast: ${latestToast()}", 1, server.sms(EMAIL).size)
        idleUntil { latestToast() == string(R.string.sms_send_success) }
        val sms = server.sms(EMAIL).single()
        // The space is removed, so "0171 2345678" is sent as 01712345678.
        assertEquals("01712345678", sms.getAsJsonArray("receivers")[0].asString)
        assertEquals("Bin gleich da", sms.get("text").asString)
        assertTrue(sms.get("from").asString.isNotEmpty())
        assertEquals(120, sms.get("cost").asLong)
        // One page at 120 comes off the start balance of 5000.
        assertEquals(5000L - 120, server.balance(EMAIL))
        idleUntil { currentDestination() != R.id.newSmsFragment }
    }

    @Test
    fun cancellingTheProgressDialogCancelsTheSendAndKeepsTheScreen() {
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        type(R.id.new_sms_mms_receivers, "0171 2345678")
        type(R.id.new_sms_mms_text, "Bin gleich da")
        // The progress dialog is cancelled while the send runs, so the screen stays open and no
        // success toast appears.
        sendAndCancel(R.id.send)
        assertEquals(R.id.newSmsFragment, currentDestination())
        assertNotEquals(string(R.string.sms_send_success), latestToast())
    }

    /** A number handed to the screen stays one bubble when the screen comes back, so the SMS can go. */
    @Test
    fun aGivenReceiverStaysOneBubbleWhenTheScreenComesBack() {
        logIn()
        activity().destinationMapper.navigateTo(PresentationDestination.NewSms("01712345678"))
        idleUntil { currentDestination() == R.id.newSmsFragment && currentFragment()?.view != null }
        // Going to the credit screen and pressing back rebuilds the SMS screen's view. The given
        // number must not be added again.
        click(R.id.credits_reload_layout)
        idleUntil { currentDestination() == R.id.creditFragment && currentFragment()?.view != null }
        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.newSmsFragment && currentFragment()?.view != null }
        assertEquals(1, (view(R.id.new_sms_mms_receivers) as BubbleTextView).objects.size)
    }

    @Test
    fun withoutSenderOneShortSmsToOneReceiverIsFree() {
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        val sender = view(R.id.new_sms_mms_sender) as Spinner
        // The last sender entry means no sender, which the test name and the empty from field
        // below tie to free sending.
        sender.setSelection(sender.adapter.count - 1)
        idle()
        // The international form +49 171 is turned into the national 0171 before sending.
        type(R.id.new_sms_mms_receivers, "+49 171 2345678")
        type(R.id.new_sms_mms_text, "Kurz")
        // Three free SMS are shown as available for a short text to one receiver.
        assertEquals(string(R.string.sms_available, 3), text(R.id.sms_available))
        click(R.id.send)
        idleUntil { server.sms(EMAIL).isNotEmpty() }
        val sms = server.sms(EMAIL).single()
        assertEquals("", sms.get("from").asString)
        assertEquals("01712345678", sms.getAsJsonArray("receivers")[0].asString)
        // Free sending costs nothing, so the balance stays at 5000.
        assertEquals(0, sms.get("cost").asLong)
        assertEquals(5000L, server.balance(EMAIL))
    }

    @Test
    fun anEmptyTextShowsTheScreensMessageAndSendsNothing() {
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        type(R.id.new_sms_mms_receivers, "01712345678")
        click(R.id.send)
        // The empty text is caught before sending, with no wait, and nothing reaches the server.
        assertEquals(string(R.string.missing_sms_text), latestToast())
        assertEquals(0, server.sms(EMAIL).size)
    }

    @Test
    fun anInvalidNumberIsRefusedBeforeSending() {
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        // 030 is a landline area code, so the number is refused as an SMS receiver before sending.
        type(R.id.new_sms_mms_receivers, "0301234567")
        type(R.id.new_sms_mms_text, "Hallo")
        click(R.id.send)
        assertEquals(string(R.string.invalid_receipent_number), latestToast())
        assertEquals(0, server.sms(EMAIL).size)
    }

    @Test
    fun oneCharacterPastTwoPagesCountsAThirdPage() {
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        type(R.id.new_sms_mms_text, "x".repeat(321))
        // The expected values fit 160 characters a page: 321 characters need 3 pages, and 3 × 160
        // − 321 leaves 159 characters free on the last page.
        assertEquals(string(R.string.sms_char_page_counter, 159, 3), text(R.id.sms_num_chars_pages))
    }

    @Test
    fun tooLittleMoneyForTwoPagesShowsInsufficientBalance() {
        server.setFreeMessages(EMAIL, "sms", 0)
        // 200 characters make 2 pages, and 2 × 120 = 240 is more than the balance of 100.
        server.setBalance(EMAIL, 100)
        openCompose(R.id.btn_new_sms, R.id.newSmsFragment)
        type(R.id.new_sms_mms_receivers, "01712345678")
        type(R.id.new_sms_mms_text, "x".repeat(200))
        click(R.id.send)
        assertEquals(string(R.string.insufficient_balance), latestToast())
        assertEquals(0, server.sms(EMAIL).size)
        // A refused send must not touch the balance.
        assertEquals(100L, server.balance(EMAIL))
    }
}
