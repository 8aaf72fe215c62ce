/*
 * Robolectric tests of the mail compose screen against the test server. They cover sending with an
 * attachment, the signature, validation messages, saving a draft when leaving, and the timed
 * autosave. Mails the app sends are read back from the account's Sent list on the server. When a
 * second account exists, the recipient's INBOX is read as well. Drafts are checked in the Drafts
 * folder. Validation failures are asserted right after the tap with no wait, which only holds if
 * those checks and their toasts run synchronously on the main thread.
 */
package de.pelraro.android.mailapp.compose

import android.os.Looper
import android.widget.TextView
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.EmailNamePair
import de.pelraro.android.mailapp.nav.PresentationDestination
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewMailTest : ComposeTestBase() {

    /**
     * This address is the recipient in most tests. Only the tests that call addAccount create it
     * as a mailbox on the server.
     */
    private val bert = "bert@example.test"

    /** A recipient handed to the screen stays one bubble when the screen is rebuilt (say, on rotation). */
    @Test
    fun aGivenRecipientStaysOneBubbleWhenTheScreenIsRebuilt() {
        logIn()
        // ComposeData carries a recipient with a display name, which should show up as a single
        // bubble.
        activity().destinationMapper.navigateTo(PresentationDestination.NewMail(ComposeData(to = listOf(EmailNamePair(bert, "Bert")))))
        idleUntil { currentDestination() == R.id.newMailFragment && currentFragment()?.view != null }
        // Rebuilding the activity must not add the given recipient a second time from saved state.
        scenario.recreate()
        idleUntil { currentDestination() == R.id.newMailFragment && currentFragment()?.view != null }
        assertEquals(1, (view(R.id.new_mail_to) as BubbleTextView).objects.size)
    }

    @Test
    fun aMailWithAnAttachmentIsSentToSentAndTheRecipientsInbox() {
        // The recipient's account must exist before the send for the mail to be delivered to its
        // INBOX.
        server.addAccount(bert, "secret-2")
        openCompose(R.id.btn_new_mail, R.id.newMailFragment)
        type(R.id.new_mail_to, bert)
        type(R.id.new_mail_subject, "Treffen")
        type(R.id.new_mail_text, "Morgen um 10?")
        click(R.id.btn_attachment)
        attachmentPopup(R.id.btn_mail_attachment_device)
        pickDocument(pngFile("plan.png"))
        // The attachment badge counts the picked files: one file, so "1".
        assertEquals("1", text(R.id.btn_attachment_count))
        click(R.id.send)
        idleUntil { server.sentMails(EMAIL).isNotEmpty() && latestToast() == string(R.string.mail_send_success) }
        val sent = server.sentMails(EMAIL).single()
        assertEquals("Treffen", sent.get("subject").asString)
        // Recipients are sent as objects under toArray, and the address is in the mail field.
        assertEquals(bert, sent.getAsJsonArray("toArray")[0].asJsonObject.get("mail").asString)
        assertEquals("Morgen um 10?", sent.get("bodyText").asString)
        assertEquals("plan.png", sent.getAsJsonArray("attachmentInfo")[0].asJsonObject.get("filename").asString)
        // single() also asserts that exactly one mail reached the recipient's INBOX.
        val received = server.mails(bert, "INBOX").single()
        assertEquals("Treffen", received.get("subject").asString)
        idleUntil { currentDestination() != R.id.newMailFragment }
    }

    @Test
    fun theSignatureForAllAddressesGoesBelowTheText() {
        logIn()
        val account = activity().vm.getSelectedAccount()!!
        // The signature settings are keyed by the account's mailMd5. commit writes them
        // synchronously, so they are in place before the compose screen opens.
        MailApp.getInstance().prefs.edit()
            .putBoolean(account.mailMd5 + "@SignatureFragment_Signature_for_all", true)
            .putString(account.mailMd5 + "@SignatureFragment_Signature_text", "Anna aus Berlin")
            .commit()
        click(R.id.fab_menu)
        requireNotNull(latestDialog().findViewById<android.view.View>(R.id.btn_new_mail)).performClick()
        // The body becomes non-empty only once the signature has been put in, so this wait marks
        // the moment the screen is ready.
        idleUntil { currentDestination() == R.id.newMailFragment && text(R.id.new_mail_text).isNotEmpty() }
        // Two newlines come before the signature, which leaves room for the text above it.
        assertEquals("\n\nAnna aus Berlin", text(R.id.new_mail_text))
        (view(R.id.new_mail_text) as TextView).editableText.insert(0, "Hallo Bert")
        type(R.id.new_mail_to, bert)
        click(R.id.send)
        idleUntil { server.sentMails(EMAIL).isNotEmpty() }
        // The text typed in at position 0 stays above the signature in the body that is sent.
        assertEquals("Hallo Bert\n\nAnna aus Berlin", server.sentMails(EMAIL).single().get("bodyText").asString)
    }

    @Test
    fun noRecipientShowsTheScreensMessage() {
        openCompose(R.id.btn_new_mail, R.id.newMailFragment)
        type(R.id.new_mail_subject, "Ohne Empfänger")
        click(R.id.send)
        // Sending with no recipient fails at once on the device and never reaches the server.
        assertEquals(string(R.string.empty_receipent), latestToast())
        assertEquals(0, server.sentMails(EMAIL).size)
    }

    @Test
    fun anInvalidAddressShowsTheScreensMessage() {
        openCompose(R.id.btn_new_mail, R.id.newMailFragment)
        // The address has no @, so it fails the address check before sending.
        type(R.id.new_mail_to, "bert-at-example")
        click(R.id.send)
        assertEquals(string(R.string.invalid_receipent_mail_address), latestToast())
        assertEquals(0, server.sentMails(EMAIL).size)
    }

    @Test
    fun leavingWithChangesSavesADraftOnYes() {
        openCompose(R.id.btn_new_mail, R.id.newMailFragment)
        type(R.id.new_mail_to, bert)
        type(R.id.new_mail_subject, "Entwurf")
        // Cancelling with a recipient and a subject entered counts as a change, so the screen asks
        // whether to save a draft.
        click(R.id.cancel)
        val question = latestDialog() as android.app.AlertDialog
        assertEquals(string(R.string.save_draft_dialog_message), question.findViewById<TextView>(android.R.id.message).text.toString())
        // The positive button saves the draft and then leaves the screen.
        question.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { server.mails(EMAIL, "Drafts").any { it.get("subject").asString == "Entwurf" } }
        idleUntil { latestToast() == string(R.string.mail_save_draft_success) && currentDestination() != R.id.newMailFragment }
    }

    @Test
    fun aMailIsAutoSavedAsDraftAfterTwentySeconds() {
        server.addAccount(bert, "secret-2")
        openCompose(R.id.btn_new_mail, R.id.newMailFragment)
        type(R.id.new_mail_to, bert)
        type(R.id.new_mail_subject, "Halbfertig")
        val draftsBefore = server.mails(EMAIL, "Drafts").size
        // The main looper is moved on 21 seconds, past the 20-second autosave the test name
        // describes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        // The draft count is compared with the count taken before the wait, so drafts already on
        // the server do not matter.
        idleUntil { server.mails(EMAIL, "Drafts").size == draftsBefore + 1 }
        assertTrue(server.mails(EMAIL, "Drafts").any { it.get("subject").asString == "Halbfertig" })
    }
}
