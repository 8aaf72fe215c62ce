/*
 * Tests the storage file details screen and the storage pickers, starting from the storage tab
 * that openStorage opens. openFile goes from the folder list into a folder's files and then to a
 * file's details, waiting after each tap for the destination and the rows. results registers a
 * fragment result listener on the nav host's child fragment manager before a picker is opened, and
 * the list it returns fills as results arrive, so an empty list means nothing came back. Pickers
 * are opened directly through the activity's destinationMapper with a PickStorageFolder
 * destination.
 */
package de.pelraro.android.mailapp.storage

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J28: a file's details; J29: the pickers other screens open (a file, a folder) and their results. */
@RunWith(RobolectricTestRunner::class)
class StorageDetailsAndPickersTest : StorageTestBase() {

    private fun openFile(folder: String, file: String) {
        tapRow(R.id.storage_list, folder)
        // The file list fragment can be current before its rows have loaded, so the wait also
        // checks for the file's row text.
        idleUntil { currentDestination() == R.id.onlineStorageListFilesFragment && file in rowTexts(R.id.storage_list) }
        tapRow(R.id.storage_list, file)
        idleUntil { currentDestination() == R.id.onlineStorageMetaDataFragment }
    }

    /**
     * Call this before navigating to the picker; the returned list is filled later by the
     * listener, one entry per result.
     */
    private fun results(key: String): MutableList<Any?> {
        val got = mutableListOf<Any?>()
        val host = activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The listener is tied to the activity's lifecycle, so it stays registered while the
        // picker fragments come and go.
        host.childFragmentManager.setFragmentResultListener(key, activity()) { _, bundle ->
            @Suppress("DEPRECATION")
            got += bundle.get(if (key == "pick_storage_file_result") "storage_file" else "storage_folder")
        }
        return got
    }

    @Test
    fun aFilesDetailsShowItsPreviewOrItsTypeIcon() {
        server.seedDemo(EMAIL)
        openStorage()
        openFile("Fotos", "strand.png")
        assertEquals("strand.png", activity().supportActionBar!!.title)
        val web = view(R.id.webview) as WebView
        idleUntil { shadowOf(web).lastLoadedUrl?.endsWith("/strand.png") == true }
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("file:///"))

        // Two back presses return to the folder list; more than two rows there means user folders
        // are listed beyond the inbox and trash.
        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.onlineStorageListFilesFragment }
        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.nav_fragment_storage && rows(R.id.storage_list).size > 2 }
        openFile("Dokumente", "notizen.txt")
        // A text file shows its type icon and hides the WebView.
        assertEquals(View.VISIBLE, view(R.id.icon_view).visibility)
        assertEquals(View.GONE, view(R.id.webview).visibility)
    }

    // storage → fax: the file arrives on the fax screen
    @Test
    fun sendingAFileAsFaxOpensTheFaxWithIt() {
        server.seedDemo(EMAIL)
        openStorage()
        openFile("Fotos", "strand.png")
        click(R.id.send_file)
        // send_file opens a dialog, and its fax button leads to the fax screen.
        latestDialog().findViewById<View>(R.id.btn_send_fax).performClick()
        idleUntil { currentDestination() == R.id.newFaxFragment && currentFragment()?.view != null }
        // The image layout shows that the PNG reached the fax screen as an image.
        idleUntil { view(R.id.fax_image_layout).visibility == View.VISIBLE }
    }

    @Test
    fun openingAFileWithoutNetworkShowsTheNoConnectionMessage() {
        server.seedDemo(EMAIL)
        openStorage()
        openFile("Dokumente", "notizen.txt")
        // The connection is cut only after the details screen is open, so only the tap on the icon
        // meets the missing network.
        offline()
        click(R.id.icon_view)
        assertEquals(string(R.string.no_internet_dialog_message),
            latestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun theFilePickerReturnsThePickedFileOfTheAskedType() {
        server.seedDemo(EMAIL)
        openStorage()
        val picked = results("pick_storage_file_result")
        // This destination answers under the file result key that results listens to above.
        activity().destinationMapper.navigateTo(PresentationDestination.PickStorageFolder(ChooseFileType.IMAGE_ONLY, true, false))
        idleUntil { currentDestination() == R.id.onlineStoragePickFolderFragment && "Fotos" in rowTexts(R.id.storage_list) }
        // The title reads as online storage here but as "move to" in the folder picker test below.
        assertEquals(string(R.string.online_storage), (view(R.id.title) as TextView).text.toString())

        // only images are offered: the PDF in the file inbox is not
        tapRow(R.id.storage_list, string(R.string.file_inbox))
        idleUntil { currentDestination() == R.id.onlineStoragePickFilesFragment }
        idleUntil { view(R.id.no_files_found).visibility == View.VISIBLE }
        click(R.id.back)
        idleUntil { currentDestination() == R.id.onlineStoragePickFolderFragment }

        tapRow(R.id.storage_list, "Fotos")
        idleUntil { currentDestination() == R.id.onlineStoragePickFilesFragment && "strand.png" in rowTexts(R.id.storage_list) }
        tapRow(R.id.storage_list, "strand.png")
        idleUntil { currentDestination() == R.id.nav_fragment_storage }
        // single fails if no result or more than one result arrived.
        assertEquals("strand.png", (picked.single() as StorageFile).filename)
    }

    @Test
    fun theFolderPickerReturnsAFolderAndKeepsDisabledFoldersOut() {
        server.seedDemo(EMAIL)
        openStorage()
        val picked = results("storage_move_result")
        activity().destinationMapper.navigateTo(
            PresentationDestination.PickStorageFolder(ChooseFileType.ALL_FILES, false, true, arrayOf(StorageFolderObject.trash))
        )
        idleUntil { currentDestination() == R.id.onlineStoragePickFolderFragment && "Fotos" in rowTexts(R.id.storage_list) }
        assertEquals(string(R.string.move_to), (view(R.id.title) as TextView).text.toString())
        // Tapping trash leaves the picker open and sends no result.
        tapRow(R.id.storage_list, string(R.string.trash))
        assertEquals(R.id.onlineStoragePickFolderFragment, currentDestination())
        assertTrue(picked.isEmpty())

        tapRow(R.id.storage_list, "Dokumente")
        idleUntil { currentDestination() == R.id.nav_fragment_storage }
        // The picked folder arrives as a StorageFolderObject, matched by its globalName.
        assertEquals("Dokumente", (picked.single() as StorageFolderObject).globalName)
    }

    @Test
    fun cancelLeavesThePickerWithoutAResult() {
        // No demo data is seeded, since cancelling needs no folders.
        openStorage()
        val picked = results("pick_storage_file_result")
        activity().destinationMapper.navigateTo(PresentationDestination.PickStorageFolder(ChooseFileType.ALL_FILES, true, false))
        idleUntil { currentDestination() == R.id.onlineStoragePickFolderFragment }
        click(R.id.cancel)
        idleUntil { currentDestination() == R.id.nav_fragment_storage }
        // firstOrNull is null only if the listener never fired.
        assertNull(picked.firstOrNull())
    }
}
