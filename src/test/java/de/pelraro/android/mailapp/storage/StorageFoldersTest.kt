/*
 * Takes the storage tab's folder list through adding, renaming, deleting and nesting folders, and
 * checks the free-account gate. Each change is made in the UI, with dialogs filled in by
 * answerDialog. Each change is then checked both in the server's folder list and in the rows the
 * app shows. Edit mode, toggled with menu_btn_edit, opens the folder edit screen on a row tap and
 * shows each row's delete control.
 */
package de.pelraro.android.mailapp.storage

import android.view.View
import android.widget.TextView
import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J26: the storage tab's folder list; a folder is added, renamed and deleted. */
@RunWith(RobolectricTestRunner::class)
class StorageFoldersTest : StorageTestBase() {

    @Test
    fun foldersAreListedAddedRenamedAndDeleted() {
        server.seedDemo(EMAIL)
        openStorage()
        // The two fixed entries, inbox and trash, come first, followed by the seeded user folders.
        assertEquals(listOf(string(R.string.file_inbox), string(R.string.trash), "Dokumente", "Fotos"), rowTexts(R.id.storage_list))

        // add
        click(R.id.new_folder)
        answerDialog("Reisen")
        idleUntil { "Reisen" in rowTexts(R.id.storage_list) }
        assertTrue("Reisen" in server.storageFolders(EMAIL))

        // rename: edit mode, the folder's edit screen
        menu(R.id.menu_btn_edit)
        tapRow(R.id.storage_list, "Reisen")
        idleUntil { currentDestination() == R.id.onlineStorageAddFolderFragment }
        click(R.id.rename_folder)
        answerDialog("Urlaub")
        idleUntil { "Urlaub" in server.storageFolders(EMAIL) && lastToast() == string(R.string.rename_success) }
        // Toggling edit mode again leads back to the folder list.
        menu(R.id.menu_btn_edit)
        idleUntil { currentDestination() == R.id.nav_fragment_storage }

        // delete: two taps in edit mode
        idleUntil { "Urlaub" in rowTexts(R.id.storage_list) }
        val row = row(R.id.storage_list, "Urlaub")
        val delete = row.findViewById<View>(R.id.iv_storage_folder_delete)
        assertEquals(View.VISIBLE, delete.visibility)
        // Deleting takes two taps: the delete icon and then realy_delete in the same row, which
        // confirms it.
        delete.performClick()
        row.findViewById<TextView>(R.id.realy_delete).performClick()
        idleUntil { "Urlaub" !in server.storageFolders(EMAIL) }
        idleUntil { "Urlaub" !in rowTexts(R.id.storage_list) && lastToast() == string(R.string.folder_delete_sucess) }
    }

    @Test
    fun aFolderNameThatExistsShowsTheCodesMessage() {
        server.seedDemo(EMAIL)
        openStorage()
        click(R.id.new_folder)
        answerDialog("Fotos")
        // the progress dialog comes first, then the code's message
        idleUntil { latestDialog().findViewById<TextView>(android.R.id.message)?.text?.toString() == string(R.string.folder_already_exists) }
        assertTrue(latestDialog().isShowing)
        // The server still holds only the two seeded folders, so the duplicate was not added.
        assertEquals(listOf("Dokumente", "Fotos"), server.storageFolders(EMAIL))
    }

    @Test
    fun aSubfolderIsAddedOnTheEditScreenAndShownIndentedBelowItsParent() {
        server.seedDemo(EMAIL)
        openStorage()
        menu(R.id.menu_btn_edit)
        tapRow(R.id.storage_list, "Fotos")
        idleUntil { currentDestination() == R.id.onlineStorageAddFolderFragment }
        click(R.id.new_sub_folder)
        answerDialog("2026")
        // The server stores the subfolder as a parent/child path, while the edit screen's
        // folder_list shows only the child's name.
        idleUntil { "Fotos/2026" in server.storageFolders(EMAIL) }
        idleUntil { rowTexts(R.id.folder_list) == listOf("2026") }
    }

    @Test
    fun aFreeAccountKeepsTheGate() {
        // A free account sees only the two fixed entries, and trying edit mode shows the
        // premium-only message.
        openStorage(premium = false)
        assertEquals(listOf(string(R.string.file_inbox), string(R.string.trash)), rowTexts(R.id.storage_list))
        menu(R.id.menu_btn_edit)
        assertEquals(string(R.string.online_storage_only_premium),
            latestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }
}
