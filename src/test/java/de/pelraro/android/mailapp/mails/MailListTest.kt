/*
 * Exercises a folder's mail list: order and header caching, paging while scrolling,
 * pull-to-refresh, search, marking and flagging, moving through the folder picker, and delete to
 * Trash followed by emptying it. Most tests start from demoInbox, which seeds the account, waits
 * for nine folders and opens Inbox with its four mails. Server state is read back through flags
 * and subjects and compared with what the list adapter holds. Actions go through row views found
 * by their text, and await idles until a condition holds.
 */
package de.pelraro.android.mailapp.mails

import android.view.View
import androidx.appcompat.widget.SearchView
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.cache.Cache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J11: the mail list of a folder, from the folder screen, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MailListTest : MailsTestBase() {

    /**
     * Finds the first mail in the folder with that subject and returns its flags as strings; it
     * fails if no mail matches.
     */
    private fun flags(folder: String, subject: String): List<String> =
        server.mails(EMAIL, folder).first { it["subject"].asString == subject }["flags"].asJsonArray.map { it.asString }

    /**
     * Subjects in the order the server returns them; tests compare this list with the list on
     * screen to check the order as well as the content.
     */
    private fun subjects(folder: String): List<String> = server.mails(EMAIL, folder).map { it["subject"].asString }

    /**
     * Scrolls to the last held mail and lays the list out again through rowTexts, since rows near
     * the end are only bound in a layout pass.
     */
    private fun scrollToEnd() {
        val list = recycler(R.id.list)
        list.scrollToPosition(shownMails().size - 1)
        rowTexts(list)
    }

    /**
     * Seeds the demo account, waits for its nine folders, then opens Inbox and waits for its four
     * mails.
     */
    private fun demoInbox() {
        server.seedDemo(EMAIL)
        logInToFolders(9)
        openFolder("Inbox", 4)
    }

    @Test
    fun theInboxListsItsMailsNewestFirstAndCachesTheHeaders() {
        demoInbox()
        // The list must match the server's subjects in the same order, and the first row is the
        // newest demo mail.
        assertEquals(subjects("INBOX"), shownSubjects())
        assertEquals("Treffen am Freitag?", shownSubjects()[0])
        assertTrue(rowTexts(recycler(R.id.list)).any { it.contains("Clara Diaz") && it.contains("Treffen am Freitag?") })
        assertEquals(View.GONE, view(R.id.tv_no_mails).visibility)
        // The cache is keyed by the account's mailMd5 and the folder; the cached globalUids must
        // equal the shown ones as a set, so order is ignored.
        val md5 = activity().vm.selectedAccount!!.mailMd5
        val cached = runBlocking { Cache.db.mailHeaderDao().getMailHeadersFromCache(md5, "INBOX") }
        assertEquals(shownMails().map { it.globalUid }.toSet(), cached.map { it.globalUid }.toSet())
    }

    @Test
    fun scrollingLoadsTheNextHeadersTenAtATime() {
        // Forty mails with no seedDemo, so the account shows the six folders of a fresh account.
        repeat(40) { server.deliverMail(EMAIL, "Sender $it", "s$it@example.org", "Mail $it", "Text $it") }
        logInToFolders(6)
        tapFolder("Inbox")
        await { currentDestination() == R.id.mailListFragment && shownMails().size >= 25 }
        // Near the end of the 25 headers of the first answer the next ones load, ten at a time.
        await { scrollToEnd(); shownMails().size >= 35 }
        // Each await calls scrollToEnd on every round, so loading keeps being triggered: 25, then
        // 35, then 40, when the last page brings only the remaining five.
        await { scrollToEnd(); shownMails().size == 40 }
        assertEquals(subjects("INBOX"), shownSubjects())
    }

    @Test
    fun pullToRefreshShowsANewMail() {
        demoInbox()
        // The mail is delivered after the list is shown, so only the refresh can bring it in: four
        // demo mails plus this one make 5, with the new one first.
        server.deliverMail(EMAIL, "Dora", "dora@example.org", "Ganz neu", "Hallo")
        pullToRefresh(R.id.swipe_list_refresh)
        await { shownSubjects().firstOrNull() == "Ganz neu" }
        assertEquals(5, shownMails().size)
    }

    @Test
    fun searchInTheFolderNeedsThreeCharactersAndFindsTheMail() {
        demoInbox()
        // typed into the search field above the list
        val field = view(R.id.search_view) as SearchView
        // Two characters are refused with a toast, and the list keeps its four mails.
        field.setQuery("Fr", true)
        idle()
        assertEquals(activity().getString(R.string.search_to_short_message), ShadowToast.getTextOfLatestToast())
        assertEquals(4, shownMails().size)
        // The quotes make the words one phrase, so only the mail containing "am Freitag" is left.
        field.setQuery("\"am Freitag\"", true)
        await { shownSubjects() == listOf("Treffen am Freitag?") }
    }

    @Test
    fun aSearchFromTheFolderScreenLooksInAllFolders() {
        server.seedDemo(EMAIL)
        logInToFolders(9)
        (view(R.id.search_view) as SearchView).setQuery("Projektplan", true)
        await { currentDestination() == R.id.mailListFragment }
        await { shownSubjects() == listOf("Projektplan") }
        assertEquals("Projekte", shownMails()[0].folder)
    }

    @Test
    fun selectedMailsAreMarkedRead() {
        demoInbox()
        // A long press selects the mail and shows the edit bar; mark opens a dialog whose btn_read
        // sets \Seen on the server, and the list's isSeen follows.
        mailRow("Treffen am Freitag?").findViewById<View>(R.id.mail_item).performLongClick()
        idle()
        assertEquals(View.VISIBLE, view(R.id.edit_mails_layout).visibility)
        click(R.id.mark)
        clickInDialog(R.id.btn_read)
        await { flags("INBOX", "Treffen am Freitag?").contains("\\Seen") }
        await { shownMails().first { it.subject == "Treffen am Freitag?" }.isSeen }
    }

    @Test
    fun theSwipeMenuFlagsAMail() {
        demoInbox()
        // btn_more opens the row's menu dialog, and btn_mark there adds \Flagged on the server.
        mailRow("Treffen am Freitag?").findViewById<View>(R.id.btn_more).performClick()
        idle()
        clickInDialog(R.id.btn_mark)
        await { flags("INBOX", "Treffen am Freitag?").contains("\\Flagged") }
    }

    @Test
    fun aSelectedMailMovesThroughTheFolderPicker() {
        demoInbox()
        mailRow("Treffen am Freitag?").findViewById<View>(R.id.mail_item).performLongClick()
        idle()
        click(R.id.move)
        // The picker is a fragment in the nav host's child manager; the test waits for its view,
        // then for its list to fill, before reading rows.
        await { picker()?.view != null }
        val pickerList = picker()!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        await { (pickerList.adapter?.itemCount ?: 0) > 0 }
        // Drafts, Sent and the folder itself are not offered.
        val offered = rowTexts(pickerList)
        assertFalse(offered.any { it == "Drafts" || it == "Sent" || it.startsWith("Inbox") })
        // Picking Projekte moves the mail: it appears there on the server and the Inbox list drops
        // from four mails to three.
        row(pickerList, "Projekte").findViewById<View>(R.id.folder_row).performClick()
        await { subjects("Projekte").contains("Treffen am Freitag?") }
        await { shownMails().size == 3 }
        assertFalse(subjects("INBOX").contains("Treffen am Freitag?"))
    }

    @Test
    fun deleteMovesToTheTrashWhereMailsAreDeletedForGood() {
        demoInbox()
        // The row's delete button moves the mail to Trash rather than removing it: Trash then
        // holds only Willkommen and Inbox shows three.
        mailRow("Willkommen").findViewById<View>(R.id.btn_delete).performClick()
        await { subjects("Trash") == listOf("Willkommen") }
        await { shownMails().size == 3 }

        // Back returns to the folder screen; waiting for all nine folders makes sure the rows
        // exist before Trash is tapped.
        activity().onBackPressedDispatcher.onBackPressed()
        await { currentDestination() == R.id.nav_fragment_mail_folders }
        await { shownFolders().size == 9 }
        openFolder("Trash", 1)
        // In Trash the empty-trash button is visible; deleting a selected mail there asks first,
        // then removes it from the server for good and shows the no-mails text.
        assertEquals(View.VISIBLE, view(R.id.btn_empty_trash).visibility)
        mailRow("Willkommen").findViewById<View>(R.id.mail_item).performLongClick()
        idle()
        click(R.id.delete_selected)
        assertEquals(activity().getString(R.string.delete_mail_message), dialogMessage())
        pressPositive()
        await { shownMails().isEmpty() }
        assertTrue(subjects("Trash").isEmpty())
        assertEquals(View.VISIBLE, view(R.id.tv_no_mails).visibility)
    }

    @Test
    fun emptyTrashDeletesEveryMailInTheTrash() {
        demoInbox()
        mailRow("Willkommen").findViewById<View>(R.id.btn_delete).performClick()
        await { subjects("Trash").size == 1 }
        // Each delete is awaited on the Trash count, so both mails are in Trash before it is
        // emptied.
        mailRow("Neuigkeiten der Woche").findViewById<View>(R.id.btn_delete).performClick()
        await { subjects("Trash").size == 2 }
        activity().onBackPressedDispatcher.onBackPressed()
        await { currentDestination() == R.id.nav_fragment_mail_folders && shownFolders().size == 9 }
        openFolder("Trash", 2)
        // One click empties both the list and the server's Trash; no dialog is answered here.
        click(R.id.btn_empty_trash)
        await { shownMails().isEmpty() }
        assertTrue(subjects("Trash").isEmpty())
    }
}
