/*
 * Checks the folder screen right after login on a seeded account: the nine folders in the order
 * the adapter holds them, the row texts including the inbox count, and the screen title.
 */
package de.pelraro.android.mailapp.mails

import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MailFolderTest : MailsTestBase() {

    @Test
    fun afterLoginTheFolderScreenListsTheAccountsFolders() {
        server.seedDemo(EMAIL)
        logInToFolders(9)
        assertEquals(R.id.nav_fragment_mail_folders, currentDestination())
        assertEquals(listOf("INBOX", "Bulk", "Drafts", "Sent", "Spam", "Trash", "Familie", "Projekte", "Projekte/2026"),
            shownFolders().map { it.globalName })
        // rowTexts joins the visible texts of a row with " | ", so a label and its count read as
        // "Inbox | 3".
        val rows = rowTexts(recycler(R.id.list))
        // The inbox shows its unseen count (three of the four demo mails are unread).
        assertEquals("Inbox | 3", rows[0])
        assertTrue(rows.contains("Trash"))
        assertTrue(rows.contains("Projekte"))
        assertEquals(activity().getString(R.string.title_messages), activity().vm.title.value)
    }
}
