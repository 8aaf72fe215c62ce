/*
 * Robolectric tests of the fax compose screen. They cover sending, number validation, charging and
 * keeping a receiver that was handed to the screen. Most tests enter through the compose menu,
 * type into the receiver and text fields, and tap send. They then check the toast and the faxes
 * and balance that the test server recorded. A refused send must leave the server with no fax and
 * an unchanged balance.
 */
package de.pelraro.android.mailapp.compose

import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.nav.PresentationDestination
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewFaxTest : ComposeTestBase() {

    /** A number handed to the screen stays one bubble when the screen is rebuilt (say, on rotation). */
    @Test
    fun aGivenReceiverStaysOneBubbleWhenTheScreenIsRebuilt() {
        logIn()
        // Navigating with a receiver skips the compose menu, so logIn must run first to give the
        // activity a selected account.
        activity().destinationMapper.navigateTo(PresentationDestination.NewFax(to = "0301234567"))
        idleUntil { currentDestination() == R.id.newFaxFragment && currentFragment()?.view != null }
        // recreate tears the activity down and builds it again. The receiver must come back from
        // saved state without being added a second time.
        scenario.recreate()
        idleUntil { currentDestination() == R.id.newFaxFragment && currentFragment()?.view != null }
        assertEquals(1, (view(R.id.new_fax_receivers) as BubbleTextView).objects.size)
    }

    @Test
    fun aFaxWithTextAndImageIsSentAndCharged() {
        openCompose(R.id.btn_new_fax, R.id.newFaxFragment)
        // The space in the number tests that it is normalised before sending.
        type(R.id.new_fax_receivers, "030 1234567")
        type(R.id.new_fax_text, "Bitte unterschreiben")
        click(R.id.btn_attachment)
        // The attachment popup offers several sources; picking from the device opens the document
        // picker that pickDocument answers.
        attachmentPopup(R.id.btn_mail_attachment_device)
        pickDocument(pngFile("vertrag.png"))
        // The image area only becomes visible once a picked file has been accepted.
        assertEquals(android.view.View.VISIBLE, view(R.id.fax_image_layout).visibility)
        click(R.id.send)
        idleUntil { server.faxes(EMAIL).isNotEmpty() && latestToast() == string(R.string.fax_send_success) }
        val fax = server.faxes(EMAIL).single()
        // The national number 030 1234567 is sent in international form: the leading 0 becomes
        // 0049, giving 0049301234567.
        assertEquals("0049301234567", fax.getAsJsonArray("receivers")[0].asString)
        assertEquals("Bitte unterschreiben", fax.get("text").asString)
        assertEquals("vertrag.png", fax.get("fileName").asString)
        // national number, text and image: 2 x 0.25
        assertEquals(500, fax.get("cost").asLong)
        // The cost of 500 comes off the default balance of 5000, leaving 4500.
        assertEquals(4500L, server.balance(EMAIL))
        // The screen closes only after a successful send.
        idleUntil { currentDestination() != R.id.newFaxFragment }
    }

    @Test
    fun noReceiverShowsTheScreensMessage() {
        openCompose(R.id.btn_new_fax, R.id.newFaxFragment)
        type(R.id.new_fax_text, "Hallo")
        click(R.id.send)
        // Without a receiver the send is refused on the device, and nothing reaches the server.
        idleUntil { latestToast() == string(R.string.empty_receipent) }
        assertEquals(0, server.faxes(EMAIL).size)
    }

    @Test
    fun aServiceNumberIsRefusedAsInvalid() {
        openCompose(R.id.btn_new_fax, R.id.newFaxFragment)
        // A 0900 service number is refused by the validation, even though it has the form of a
        // German number.
        type(R.id.new_fax_receivers, "0900 123456")
        type(R.id.new_fax_text, "Hallo")
        click(R.id.send)
        idleUntil { latestToast() == string(R.string.invalid_fax_number) }
        assertEquals(0, server.faxes(EMAIL).size)
    }

    @Test
    fun tooLittleMoneyIsRefused() {
        // A balance of 100 cannot cover a fax to a Swiss number, so the send is refused before
        // anything is charged.
        server.setBalance(EMAIL, 100)
        openCompose(R.id.btn_new_fax, R.id.newFaxFragment)
        type(R.id.new_fax_receivers, "+41 44 1234567")
        type(R.id.new_fax_text, "Hallo")
        click(R.id.send)
        idleUntil { latestToast() == string(R.string.insufficient_balance) }
        assertEquals(0, server.faxes(EMAIL).size)
        // The refusal must leave the balance exactly as it was set.
        assertEquals(100L, server.balance(EMAIL))
    }
}
