/*
 * Runs file operations inside a storage folder through the UI and checks both the screens and the
 * server's file records. openFolder taps a folder row and waits for the file list. fileOnServer
 * finds a server file by its filename field. Uploads go through the upload menu, the item that
 * chooseItem(2) selects, and the system document picker, which pickDocument answers as if the user
 * had chosen a local file. Later steps wait on the server's folder field, the list rows or the
 * last toast, because each operation finishes asynchronously.
 */
package de.pelraro.android.mailapp.storage

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J27: a folder's files; upload from the device, download and open, share link, move, trash, delete for good. */
@RunWith(RobolectricTestRunner::class)
class StorageFilesTest : StorageTestBase() {

    private fun openFolder(name: String) {
        tapRow(R.id.storage_list, name)
        idleUntil { currentDestination() == R.id.onlineStorageListFilesFragment }
    }

    /**
     * This returns the first exact filename match, or null when the file is absent; the delete
     * test uses null to see a file removed for good.
     */
    private fun fileOnServer(name: String) = server.files(EMAIL).firstOrNull { it.get("filename").asString == name }

    /** Picks [file] in the system's document picker that the upload's "choose a file" opened. */
    private fun pickDocument(file: File) {
        // Takes the activity the upload started for a result and checks that it is the document
        // picker before answering it.
        val started = shadowOf(activity()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        shadowOf(activity()).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    @Test
    fun aFileIsUploadedFromTheDeviceThenDownloadedAndOpened() {
        server.seedDemo(EMAIL)
        openStorage()
        openFolder("Fotos")
        idleUntil { rowTexts(R.id.storage_list).contains("strand.png") }

        // "Reisenotizen\n" is 13 bytes, so 50 repeats give 650 bytes, a non-empty file unlike the
        // one in the empty-file test.
        val bytes = "Reisenotizen\n".repeat(50).toByteArray()
        val local = File(activity().cacheDir, "reise.txt").apply { writeBytes(bytes) }
        menu(R.id.menu_btn_storage_upload_file)
        chooseItem(2)
        idle()
        pickDocument(local)
        // Confirms the upload dialog that appears after the file is picked.
        latestDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { fileOnServer("reise.txt") != null && "reise.txt" in rowTexts(R.id.storage_list) }
        // The upload lands in the folder that was open, Fotos.
        assertEquals("Fotos", fileOnServer("reise.txt")!!.get("folder").asString)

        // download and open
        tapRow(R.id.storage_list, "reise.txt")
        idleUntil { currentDestination() == R.id.onlineStorageMetaDataFragment }
        click(R.id.icon_view)
        var opened: Intent? = null
        // Each poll takes the next started activity, so the loop runs until an ACTION_VIEW intent
        // comes up.
        idleUntil { opened = shadowOf(activity()).nextStartedActivity; opened?.action == Intent.ACTION_VIEW }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals("text/plain", opened!!.type)
        assertEquals("de.pelraro.android.mailapp.provider", opened!!.data!!.authority)
        assertTrue(opened!!.data!!.path!!.endsWith("/reise.txt"))
        // The downloaded copy sits somewhere below cache/storage; single fails if zero or several
        // copies exist, and the bytes must equal the 650 uploaded.
        val downloaded = File(activity().cacheDir, "storage").walk().single { it.name == "reise.txt" }
        assertArrayEquals(bytes, downloaded.readBytes())
    }

    @Test
    fun aFileIsSharedByLinkAndMoved() {
        server.seedDemo(EMAIL)
        openStorage()
        openFolder("Fotos")
        idleUntil { rowTexts(R.id.storage_list).contains("strand.png") }
        // Edit mode is switched on first, so tapping the row selects the file and enables send.
        menu(R.id.menu_btn_storage_edit_files)
        tapRow(R.id.storage_list, "strand.png")
        assertTrue(view(R.id.send).isEnabled)

        click(R.id.send)
        chooseItem(1)
        val app = ApplicationProvider.getApplicationContext<Application>()
        var chooser: Intent? = null
        // The chooser is started from the application context, so it is looked up on the
        // application's shadow rather than the activity's.
        idleUntil { chooser = shadowOf(app).nextStartedActivity; chooser?.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val text = (chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must start with the link location string followed by "s/", the same
        // prefix that the repository test sees in link paths.
        assertTrue(text, text.startsWith(string(R.string.onlinestorage_link_location) + "s/"))

        click(R.id.move)
        idleUntil { currentDestination() == R.id.onlineStoragePickFolderFragment }
        idleUntil { "Dokumente" in rowTexts(R.id.storage_list) }
        assertEquals(View.VISIBLE, view(R.id.dialog_toolbar).visibility)
        tapRow(R.id.storage_list, "Dokumente")
        // The move is checked on the server first; the row disappears only once the list
        // refreshes.
        idleUntil { fileOnServer("strand.png")!!.get("folder").asString == "Dokumente" }
        idleUntil { currentDestination() == R.id.onlineStorageListFilesFragment && "strand.png" !in rowTexts(R.id.storage_list) }
        assertEquals(string(R.string.move_file_success), lastToast())
    }

    @Test
    fun aFileIsDeletedToTheTrashThenForGood() {
        server.seedDemo(EMAIL)
        openStorage()
        openFolder("Fotos")
        idleUntil { rowTexts(R.id.storage_list).contains("strand.png") }
        // A row's delete button in a normal folder moves the file to Trash without a confirmation
        // dialog.
        row(R.id.storage_list, "strand.png").findViewById<View>(R.id.delete).performClick()
        idleUntil { fileOnServer("strand.png")!!.get("folder").asString == "Trash" }
        idleUntil { view(R.id.no_files_found).visibility == View.VISIBLE }

        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.nav_fragment_storage && rows(R.id.storage_list).size > 2 }
        openFolder(string(R.string.trash))
        // Trash must hold exactly this one file.
        idleUntil { rowTexts(R.id.storage_list) == listOf("strand.png") }
        row(R.id.storage_list, "strand.png").findViewById<View>(R.id.delete).performClick()
        // In Trash, delete asks first, and the positive button removes the file for good.
        latestDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { fileOnServer("strand.png") == null && lastToast() == string(R.string.delete_file_success) }
    }

    @Test
    fun anEmptyFileIsNotUploaded() {
        // No demo data is seeded, so the server starts with no files.
        openStorage()
        openFolder(string(R.string.file_inbox))
        val empty = File(MailApp.getInstance().cacheDir, "leer.txt").apply { writeBytes(ByteArray(0)) }
        menu(R.id.menu_btn_storage_upload_file)
        chooseItem(2)
        idle()
        pickDocument(empty)
        assertEquals(string(R.string.pick_file_empty), lastToast())
        // The empty file is refused on the device, so the server still has no files.
        assertTrue(server.files(EMAIL).isEmpty())
    }
}
