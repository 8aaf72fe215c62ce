/*
 * Calls StorageRepository directly over Retrofit against a StubServer started on the test port,
 * without any UI. setUp builds the HTTP client and StorageApi through AppModule's provider
 * functions and wraps them in RemoteStorageDataSource. It then logs in a premium account through
 * the app's account repository, and tearDown stops the server after each test. Repository calls
 * return Result values, which the tests unwrap with getOrThrow or inspect through exceptionOrNull
 * for AppError.ApiError codes or StorageError values. MoveFilesUseCase and DeleteFilesUseCase run
 * on top of the same repository, and their outcome functions are also checked with plain counts.
 */
package de.pelraro.android.mailapp.storage

import de.pelraro.android.mailapp.AppTestBase.Companion.EMAIL
import de.pelraro.android.mailapp.AppTestBase.Companion.PASSWORD
import de.pelraro.android.mailapp.AppTestBase.Companion.startOnPort
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.ProgressListener
import de.pelraro.android.mailapp.api.StorageError
import de.pelraro.android.mailapp.api.definition.StorageApi
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.di.AppModule
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.repository.RemoteStorageDataSource
import de.pelraro.android.mailapp.repository.StorageRepository
import de.pelraro.android.mailapp.usecases.storage.DeleteFilesUseCase
import de.pelraro.android.mailapp.usecases.storage.MoveFilesUseCase
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The storage calls against the stand-in server: the wire format, the server's state and its error codes. */
@RunWith(RobolectricTestRunner::class)
class StorageRepositoryTest {
    private lateinit var server: StubServer
    private lateinit var repository: StorageRepository
    private lateinit var account: Account

    @Before
    fun setUp() {
        server = startOnPort()
        server.addAccount(EMAIL, PASSWORD)
        // Premium is needed for storage calls; the last test turns it off to see the refusal.
        server.setPremium(EMAIL, true)
        // The client is built with the same provider functions that AppModule offers, progress
        // listener included.
        val retrofit = AppModule.provideRetrofit(AppModule.provideOkHttpClient(ProgressListener()))
        repository = StorageRepository(RemoteStorageDataSource(retrofit.create(StorageApi::class.java)))
        // login is a suspend call, so runBlocking waits for it; every repository call below needs
        // the account.
        account = runBlocking { MailApp.getInstance().accountRepository.login(EMAIL, PASSWORD) }.getOrThrow()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun foldersAreAddedRenamedAndDeletedWithTheirSubfolders() = runBlocking {
        // Adding under the file inbox creates a top-level folder and returns its name.
        assertEquals("Fotos", repository.addFolder(account, StorageFolderObject.fileInput, "Fotos").getOrThrow())
        val fotos = repository.listFolders(account).getOrThrow().single()
        // A subfolder's name comes back as the full path "Fotos/2026", so substringAfter leaves
        // "2026".
        assertEquals("2026", repository.addFolder(account, fotos, "2026").getOrThrow().substringAfter("/"))
        assertEquals("Bilder", repository.renameFolder(account, "Fotos", "Bilder").getOrThrow())
        // Renaming the parent carries its child along, so the server now lists "Bilder/2026".
        assertEquals(listOf("Bilder", "Bilder/2026"), server.storageFolders(EMAIL))
        val sub = repository.listFolders(account).getOrThrow().first { it.globalName == "Bilder/2026" }
        assertEquals("Bilder", sub.parent)
        // The subfolder sits one level below the top, so folderLevel is 1 and parent is "Bilder".
        assertEquals(1, sub.folderLevel)
        assertTrue(sub.isUserFolder)
        // The first listed folder, Bilder, is deleted, and its subfolder goes with it, leaving the
        // server's list empty.
        repository.deleteFolder(account, repository.listFolders(account).getOrThrow().first()).getOrThrow()
        assertEquals(emptyList<String>(), server.storageFolders(EMAIL))
    }

    @Test
    fun folderErrorsKeepTheServersCodes() = runBlocking {
        repository.addFolder(account, StorageFolderObject.fileInput, "Fotos").getOrThrow()
        val exists = repository.addFolder(account, StorageFolderObject.fileInput, "Fotos").exceptionOrNull()
        // Adding a duplicate keeps the server's code as a string inside AppError.ApiError, while
        // renaming turns its codes into StorageError values.
        assertEquals("folder_already_exists", (exists as AppError.ApiError).error)
        assertEquals(StorageError.FolderNotFoundError, repository.renameFolder(account, "Nope", "Neu").exceptionOrNull())
        repository.addFolder(account, StorageFolderObject.fileInput, "Neu").getOrThrow()
        assertEquals(StorageError.FolderAlreadyExistsError, repository.renameFolder(account, "Fotos", "Neu").exceptionOrNull())
        // A folder object built locally that never existed on the server.
        val missing = repository.deleteFolder(account, StorageFolderObject("Nope", "Nope", "", 0, true, false))
        assertEquals("folder_not_found", (missing.exceptionOrNull() as AppError.ApiError).error)
    }

    @Test
    fun filesAreUploadedListedDownloadedMovedTrashedAndDeleted() = runBlocking {
        repository.addFolder(account, StorageFolderObject.fileInput, "Fotos").getOrThrow()
        val fotos = repository.listFolders(account).getOrThrow().single()
        // 3000 bytes cycle through 0 to 250 by it % 251 (byte 251 is 0 again), so a truncated or
        // shifted download would not match.
        val bytes = ByteArray(3000) { (it % 251).toByte() }
        val local = File(MailApp.getInstance().cacheDir, "local.bin").apply { writeBytes(bytes) }
        val progress = mutableListOf<Int>()
        val uploaded = repository.upload(account, StorageFolderObject.fileInput, local, "daten.bin") { progress += it }.getOrThrow()
        // The progress callback must end at 100.
        assertEquals(100, progress.last())
        assertEquals("daten.bin", uploaded.filename)
        // 3000 bytes are reported as a size of 3 KB.
        assertEquals(3L, uploaded.filesizeInKb)

        val inbox = repository.listFiles(account, StorageFolderObject.fileInput).getOrThrow()
        assertEquals(listOf(uploaded.id), inbox.map { it.id })
        assertArrayEquals(bytes, repository.download(account, inbox[0]).getOrThrow().readBytes())

        val link = repository.createLink(account, inbox[0]).getOrThrow()
        // linkInfo is keyed by file id, and that file's dl path starts with "s/".
        assertTrue(link.linkInfo!![uploaded.id]!!.dl.startsWith("s/"))

        // Moving one file gives the single-file success result.
        assertEquals(MoveFilesUseCase.Result.MOVE_SINGLE_SUCCESS, MoveFilesUseCase(repository)(account, inbox, fotos).getOrThrow())
        assertEquals(1, repository.listFiles(account, fotos).getOrThrow().size)

        val delete = DeleteFilesUseCase(repository)
        // The file objects from the inbox listing still carry the same id after the move; deleting
        // from a normal folder moves the file into Trash on the server.
        assertEquals(DeleteFilesUseCase.Result.DELETED_SINGLE_SUCCESS, delete(account, fotos, inbox).getOrThrow())
        assertEquals("Trash", server.files(EMAIL).single().get("folder").asString)
        val trash = repository.listFiles(account, StorageFolderObject.trash).getOrThrow()
        // Deleting from trash removes the file for good.
        assertEquals(DeleteFilesUseCase.Result.DELETED_SINGLE_SUCCESS, delete(account, StorageFolderObject.trash, trash).getOrThrow())
        assertTrue(server.files(EMAIL).isEmpty())
        // Deleting the same file again fails, and the failure comes back as a result value, not as
        // an exception.
        assertEquals(DeleteFilesUseCase.Result.DELETED_SINGLE_FAILED, delete(account, StorageFolderObject.trash, trash).getOrThrow())
    }

    @Test
    fun aDownloadOfAMissingFileAnswersTheServersErrorAndAFreeAccountIsRefused() = runBlocking {
        // A file id that the server does not know.
        val gone = de.pelraro.android.mailapp.model.StorageFile("99", "weg.txt")
        assertEquals("file_not_found", (repository.download(account, gone).exceptionOrNull() as AppError.ApiError).error)
        // With premium switched off mid-test, even listing folders is refused with
        // feature_disabled.
        server.setPremium(EMAIL, false)
        assertEquals("feature_disabled", (repository.listFolders(account).exceptionOrNull() as AppError.ApiError).error)
    }

    @Test
    fun partialOutcomesAreTold() {
        // With equal counts of 2 the delete succeeds fully, and with 3 and 1 it is partial; for
        // moves 2 and 0 still give the multiple partial result, while 1 and 0 give single failed.
        assertEquals(DeleteFilesUseCase.Result.DELETED_MULTIPLE_SUCCESS, DeleteFilesUseCase.outcome(2, 2))
        assertEquals(DeleteFilesUseCase.Result.DELETED_MULTIPLE_PARTIAL, DeleteFilesUseCase.outcome(3, 1))
        assertEquals(MoveFilesUseCase.Result.MOVE_MULTIPLE_PARTIAL, MoveFilesUseCase.outcome(2, 0))
        assertEquals(MoveFilesUseCase.Result.MOVE_SINGLE_FAILED, MoveFilesUseCase.outcome(1, 0))
    }
}
