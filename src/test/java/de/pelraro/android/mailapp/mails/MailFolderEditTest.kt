/*
 * Creates, renames and deletes mail folders through the folder and subfolder screens, then checks
 * both the list on screen and the server's folder list. Every test logs in until the folder screen
 * shows its count (6 for a fresh account, 9 after seedDemo). It then long-presses a row to enter
 * edit mode and answers the name prompt through the MailsTestBase helpers. Refusals are read from
 * the latest dialog's message.
 */
package de.pelraro.android.mailapp.mails

import android.view.View
import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J10: folders are created, renamed and deleted through the folder screens; the name rules. */
@RunWith(RobolectricTestRunner::class)
class MailFolderEditTest : MailsTestBase() {

    /**
     * A long click on a row opens edit mode; the edit layout is asserted visible so later clicks
     * on new_folder or the delete icons happen in edit mode.
     */
    private fun enterEditMode(label: String) {
        row(recycler(R.id.list), label).findViewById<View>(R.id.folder_row).performLongClick()
        idle()
        assertEquals(View.VISIBLE, view(R.id.edit_folder_layout).visibility)
    }

    @Test
    fun aNewFolderIsCreatedAndListed() {
        logInToFolders(6)
        enterEditMode("Inbox")
        click(R.id.new_folder)
        // Inner runs of blanks collapse and the trailing blank is dropped: "Reisen   2026 "
        // becomes "Reisen 2026", both on screen and on the server.
        answerPrompt("Reisen   2026 ")
        await { shownFolders().any { it.globalName == "Reisen 2026" } }
        assertTrue(server.folders(EMAIL).contains("Reisen 2026"))
    }

    @Test
    fun aFolderNameStartingWithABlankShowsTheInvalidNameDialog() {
        logInToFolders(6)
        enterEditMode("Inbox")
        click(R.id.new_folder)
        answerPrompt(" Reisen")
        await { dialogMessage() == activity().getString(R.string.folder_invalid_name) }
        // Six folders before and after: the refused name never reached the server.
        assertEquals(6, server.folders(EMAIL).size)
    }

    @Test
    fun aFolderNameWithASlashShowsTheInvalidNameDialog() {
        logInToFolders(6)
        enterEditMode("Inbox")
        click(R.id.new_folder)
        answerPrompt("a/b")
        await { dialogMessage() == activity().getString(R.string.folder_invalid_name) }
        // The message ends by naming the refused characters, and no folder starting with "a" was
        // created.
        assertTrue(dialogMessage().endsWith("contain / or \"."))
        assertFalse(server.folders(EMAIL).any { it.startsWith("a") })
    }

    @Test
    fun anExistingNameShowsTheFolderExistsDialog() {
        server.seedDemo(EMAIL)
        logInToFolders(9)
        enterEditMode("Inbox")
        click(R.id.new_folder)
        answerPrompt("Familie")
        await { dialogMessage() == activity().getString(R.string.folder_already_exists) }
        // The server refuses a system folder's name as well (its label differs from its name).
        pressPositive()
        // The lower-case name is refused as well, although the folder's label on screen is Inbox.
        answerPrompt("inbox")
        await { dialogMessage() == activity().getString(R.string.folder_already_exists) }
        // Still nine folders after both refusals.
        assertEquals(9, server.folders(EMAIL).size)
    }

    @Test
    fun aUserFolderIsDeletedAfterTheWarning() {
        server.seedDemo(EMAIL)
        logInToFolders(9)
        enterEditMode("Inbox")
        // The first tap shows the warning, the second (on the warning) deletes.
        val familie = row(recycler(R.id.list), "Familie")
        familie.findViewById<View>(R.id.iv_folder_delete).performClick()
        // After the first tap the row's realy_delete view must be visible; the second tap, on that
        // view, deletes.
        assertEquals(View.VISIBLE, familie.findViewById<View>(R.id.realy_delete).visibility)
        familie.findViewById<View>(R.id.realy_delete).performClick()
        // Nine folders minus the deleted one leaves eight on screen.
        await { shownFolders().size == 8 }
        assertFalse(server.folders(EMAIL).contains("Familie"))
    }

    @Test
    fun withoutNetworkDeletingAFolderShowsTheNoConnectionDialog() {
        server.seedDemo(EMAIL)
        logInToFolders(9)
        enterEditMode("Inbox")
        // The device goes offline only after edit mode is open, so login and listing still worked;
        // the delete then stops at the network check and Familie stays on the server.
        setOnline(false)
        val familie = row(recycler(R.id.list), "Familie")
        familie.findViewById<View>(R.id.iv_folder_delete).performClick()
        familie.findViewById<View>(R.id.realy_delete).performClick()
        idle()
        assertEquals(activity().getString(R.string.no_internet_dialog_message), dialogMessage())
        assertTrue(server.folders(EMAIL).contains("Familie"))
    }

    @Test
    fun theSubfolderEditorCreatesAndRenames() {
        server.seedDemo(EMAIL)
        logInToFolders(9)
        enterEditMode("Inbox")
        // In edit mode a tap on Projekte opens the subfolder screen rather than a mail list, and
        // that screen starts with the seeded Projekte/2026 only.
        tapFolder("Projekte")
        await { currentDestination() == R.id.mailSubFolderFragment }
        await { shownFolders(R.id.folder_list).map { it.globalName } == listOf("Projekte/2026") }

        click(R.id.new_sub_folder)
        answerPrompt("Q1")
        await { shownFolders(R.id.folder_list).size == 2 }
        // A new subfolder is made under the parent: the prompt's Q1 becomes Projekte/Q1, so the
        // list grows from one to two.
        assertTrue(server.folders(EMAIL).contains("Projekte/Q1"))

        click(R.id.rename_folder)
        answerPrompt("Arbeit")
        // Renaming the parent moves its subfolders too: Projekte/2026 and Projekte/Q1 become
        // Arbeit/2026 and Arbeit/Q1, and the screen title follows the new name.
        await { server.folders(EMAIL).contains("Arbeit/2026") }
        await { shownFolders(R.id.folder_list).map { it.globalName } == listOf("Arbeit/2026", "Arbeit/Q1") }
        assertEquals("Arbeit", activity().vm.title.value)
    }
}
