/*
 * Robolectric test of MailHeaderDao on an in-memory Room database, which is built fresh before the
 * test and closed after it. The one test seeds headers for two accounts and two folders, then
 * upserts a changed row and a new one. It then checks the ordering, single lookups, lookups by
 * uid, deletion and the widget query. Each check depends on the rows left by the steps before it,
 * so the order of the steps matters.
 */
package de.pelraro.android.mailapp.database

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import de.pelraro.android.mailapp.model.AttachmentInfo
import de.pelraro.android.mailapp.model.EmailNamePair
import de.pelraro.android.mailapp.model.MailHeader
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The header cache as the mail list uses it, on the hand-written AppDatabase_Impl. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MailHeaderDaoTest {

    private lateinit var db: AppDatabase
    private lateinit var dao: MailHeaderDao

    @Before
    fun open() {
        // Main-thread queries are allowed because runBlocking runs the suspend calls on the test
        // thread.
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        dao = db.mailHeaderDao()
    }

    @After
    fun close() {
        // Closing after each test frees the in-memory database, so no rows carry over between
        // tests.
        db.close()
    }

    /**
     * Only the account md5, folder, uid, time, subject and flags change between rows. The global
     * uid is built as "folder|uid", for example INBOX|3.
     */
    private fun header(md5: String, folder: String, uid: String, ts: Long, subject: String = "s$uid",
                       flags: List<String> = emptyList()) =
        MailHeader(md5, uid, folder, "$folder|$uid", "mail", "<$uid@x>", "", "", emptyList(), "", "",
            "Bob", "bob@example.org", "Bob <bob@example.org>", "anna@example.org",
            listOf(EmailNamePair("anna@example.org", "Anna")), "", emptyList(), "", emptyList(), ts,
            ArrayList(flags), subject, 3, 1200, "", 1,
            listOf(AttachmentInfo("application/pdf", "2", "a.pdf", 12, "", "pdf.png")), emptyList(),
            "", "BB", "#123456", "", "", "", "", "", "teaser $uid")

    @Test
    fun cachesHeadersLikeTheMailList() = runBlocking {
        // The seed has account A INBOX uids 1, 3 and 2, A Sent uid 4, and account B INBOX uid 1,
        // which shares a global uid with A's row.
        dao.insertAll(listOf(header("A", "INBOX", "1", 100), header("A", "INBOX", "3", 300),
            header("A", "INBOX", "2", 100), header("A", "Sent", "4", 400), header("B", "INBOX", "1", 500)))

        // Upsert updates the existing row in place (-1) and inserts the new one.
        val ids = dao.upsertAll(listOf(header("A", "INBOX", "3", 300, "changed", listOf("\\Seen")),
            header("A", "INBOX", "5", 50)))
        assertEquals(-1L, ids[0])
        // A new row gets a positive row id.
        assertTrue(ids[1] > 0)

        // Newest first, equal times by uid; only this account and folder.
        val inbox = dao.getMailHeadersFromCache("A", "INBOX")
        // Times are 300 for uid 3, 100 for uids 1 and 2, and 50 for uid 5, which gives 3, 1, 2, 5.
        // Sent and account B are left out.
        assertEquals(listOf("3", "1", "2", "5"), inbox.map { it.uid })

        val three = dao.getHeader("A", "INBOX|3")!!
        assertEquals("changed", three.subject)
        // The \Seen flag passed to the upsert is read back as isSeen, and with no \Flagged flag
        // isFlagged stays false.
        assertTrue(three.isSeen)
        assertFalse(three.isFlagged)
        assertEquals(listOf(EmailNamePair("anna@example.org", "Anna")), three.toArray)
        assertEquals(listOf("a.pdf", "2", "pdf.png"),
            three.attachmentInfo.single().let { listOf(it.filename, it.section, it.icon) })
        // An unknown global uid gives null rather than an exception.
        assertNull(dao.getHeader("A", "INBOX|9"))

        // Uid 4 is in Sent, not INBOX, so only 3 and 2 come back, in the same newest-first order.
        assertEquals(listOf("3", "2"), dao.getAllFromByUidAndFolder("A", "INBOX", listOf("2", "3", "4")).map { it.uid })

        // The global uids are passed as varargs, and the delete applies only to account A.
        dao.deleteHeaderByGlobalUid("A", "INBOX|1", "INBOX|2")
        assertEquals(listOf("3", "5"), dao.getMailHeadersFromCache("A", "INBOX").map { it.uid })
        // The other account's INBOX|1 stays.
        assertEquals("B", dao.getHeader("B", "INBOX|1")!!.mailMd5)

        // The widget query matches global uids across folders. INBOX|1 was deleted above, so only
        // two of the three are found.
        val widget = dao.listMailsForWidget("A", listOf("INBOX|5", "Sent|4", "INBOX|1"))
        assertEquals(setOf("INBOX|5", "Sent|4"), widget.map { it.globalUid }.toSet())
    }
}
