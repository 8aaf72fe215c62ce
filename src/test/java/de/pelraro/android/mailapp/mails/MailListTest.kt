package de.pelraro.android.mailapp.mails

import android.view.View
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.cache.Cache
import de.pelraro.android.mailapp.mails.list.MailListFragment
import de.pelraro.android.mailapp.mails.folders.MailFolderFragment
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

    private fun flags(folder: String, subject: String): List<String> =
        server.mails(EMAIL, folder).first { it["subject"].asString == subject }["flags"].asJsonArray.map { it.asString }

    private fun subjects(folder: String): List<String> = server.mails(EMAIL, folder).map { it["subject"].asString }

    private fun demoInbox() {
        server.seedDemo(EMAIL)
        logInToFolders(9)
        openFolder("Inbox", 4)
    }

    @Test
    fun theInboxListsItsMailsNewestFirstAndCachesTheHeaders() {
        demoInbox()
        assertEquals(subjects("INBOX"), shownSubjects())
        assertEquals("Treffen am Freitag?", shownSubjects()[0])
        assertTrue(rowTexts(recycler(R.id.list)).any { it.contains("Clara Diaz") && it.contains("Treffen am Freitag?") })
        assertEquals(View.GONE, view(R.id.tv_no_mails).visibility)
        val md5 = activity().vm.selectedAccount!!.mailMd5
        val cached = runBlocking { Cache.db.mailHeaderDao().getMailHeadersFromCache(md5, "INBOX") }
        assertEquals(shownMails().map { it.globalUid }.toSet(), cached.map { it.globalUid }.toSet())
    }

    @Test
    fun scrollingLoadsTheNextHeadersTenAtATime() {
        repeat(40) { server.deliverMail(EMAIL, "Sender $it", "s$it@example.org", "Mail $it", "Text $it") }
        logInToFolders(6)
        openFolder("Inbox", 25)
        idleUntil { rowTexts(recycler(R.id.list)); shownMails().size == 35 }
        idleUntil { rowTexts(recycler(R.id.list)); shownMails().size == 40 }
        assertEquals(subjects("INBOX"), shownSubjects())
    }

    @Test
    fun pullToRefreshShowsANewMail() {
        demoInbox()
        server.deliverMail(EMAIL, "Dora", "dora@example.org", "Ganz neu", "Hallo")
        pullToRefresh(R.id.swipe_list_refresh)
        idleUntil { shownSubjects().firstOrNull() == "Ganz neu" }
        assertEquals(5, shownMails().size)
    }

    @Test
    fun searchInTheFolderNeedsThreeCharactersAndFindsTheMail() {
        demoInbox()
        val list = currentFragment() as MailListFragment
        list.onQueryTextSubmit("Fr")
        idle()
        assertEquals(activity().getString(R.string.search_to_short_message), ShadowToast.getTextOfLatestToast())
        assertEquals(4, shownMails().size)
        list.onQueryTextSubmit("\"am Freitag\"")
        idleUntil { shownSubjects() == listOf("Treffen am Freitag?") }
    }

    @Test
    fun aSearchFromTheFolderScreenLooksInAllFolders() {
        server.seedDemo(EMAIL)
        logInToFolders(9)
        (currentFragment() as MailFolderFragment).onQueryTextSubmit("Projektplan")
        idleUntil { currentDestination() == R.id.mailListFragment }
        idleUntil { shownSubjects() == listOf("Projektplan") }
        assertEquals("Projekte", shownMails()[0].folder)
    }

    @Test
    fun selectedMailsAreMarkedRead() {
        demoInbox()
        mailRow("Treffen am Freitag?").findViewById<View>(R.id.mail_item).performLongClick()
        idle()
        assertEquals(View.VISIBLE, view(R.id.edit_mails_layout).visibility)
        click(R.id.mark)
        clickInDialog(R.id.btn_read)
        idleUntil { flags("INBOX", "Treffen am Freitag?").contains("\\Seen") }
        idleUntil { shownMails().first { it.subject == "Treffen am Freitag?" }.isSeen }
    }

    @Test
    fun theSwipeMenuFlagsAMail() {
        demoInbox()
        mailRow("Treffen am Freitag?").findViewById<View>(R.id.btn_more).performClick()
        idle()
        clickInDialog(R.id.btn_mark)
        idleUntil { flags("INBOX", "Treffen am Freitag?").contains("\\Flagged") }
    }

    @Test
    fun aSelectedMailMovesThroughTheFolderPicker() {
        demoInbox()
        mailRow("Treffen am Freitag?").findViewById<View>(R.id.mail_item).performLongClick()
        idle()
        click(R.id.move)
        idleUntil { picker()?.view != null }
        val pickerList = picker()!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        idleUntil { (pickerList.adapter?.itemCount ?: 0) > 0 }
        // Drafts, Sent and the folder itself are not offered.
        val offered = rowTexts(pickerList)
        assertFalse(offered.any { it == "Drafts" || it == "Sent" || it.startsWith("Inbox") })
        row(pickerList, "Projekte").findViewById<View>(R.id.folder_row).performClick()
        idleUntil { subjects("Projekte").contains("Treffen am Freitag?") }
        idleUntil { shownMails().size == 3 }
        assertFalse(subjects("INBOX").contains("Treffen am Freitag?"))
    }

    @Test
    fun deleteMovesToTheTrashWhereMailsAreDeletedForGood() {
        demoInbox()
        mailRow("Willkommen").findViewById<View>(R.id.btn_delete).performClick()
        idleUntil { subjects("Trash") == listOf("Willkommen") }
        idleUntil { shownMails().size == 3 }

        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.nav_fragment_mail_folders }
        idleUntil { shownFolders().size == 9 }
        openFolder("Trash", 1)
        assertEquals(View.VISIBLE, view(R.id.btn_empty_trash).visibility)
        mailRow("Willkommen").findViewById<View>(R.id.mail_item).performLongClick()
        idle()
        click(R.id.delete_selected)
        assertEquals(activity().getString(R.string.delete_mail_message), dialogMessage())
        pressPositive()
        idleUntil { shownMails().isEmpty() }
        assertTrue(subjects("Trash").isEmpty())
        assertEquals(View.VISIBLE, view(R.id.tv_no_mails).visibility)
    }

    @Test
    fun emptyTrashDeletesEveryMailInTheTrash() {
        demoInbox()
        mailRow("Willkommen").findViewById<View>(R.id.btn_delete).performClick()
        idleUntil { subjects("Trash").size == 1 }
        mailRow("Neuigkeiten der Woche").findViewById<View>(R.id.btn_delete).performClick()
        idleUntil { subjects("Trash").size == 2 }
        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.nav_fragment_mail_folders && shownFolders().size == 9 }
        openFolder("Trash", 2)
        click(R.id.btn_empty_trash)
        idleUntil { shownMails().isEmpty() }
        assertTrue(subjects("Trash").isEmpty())
    }
}
