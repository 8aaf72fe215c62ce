package de.pelraro.android.mailapp.viewmodel

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.response.ExternalStorateLinkResponse
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.StorageRepository
import de.pelraro.android.mailapp.usecases.storage.DeleteFilesUseCase
import de.pelraro.android.mailapp.usecases.storage.MoveFilesUseCase
import de.pelraro.android.mailapp.viewstate.OnlineStorageFilesViewState
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A storage folder's files (browse and pick): list, preview images, upload, move, delete (to the trash,
 * or for good in the trash), share links and "send as mail".
 */
@HiltViewModel
class OnlineStorageFilesViewModel @Inject constructor(
    private val repository: StorageRepository,
    private val accountRepository: AccountRepository,
    private val deleteFilesUseCase: DeleteFilesUseCase,
    private val moveFilesUseCase: MoveFilesUseCase,
) : BaseViewModel<OnlineStorageFilesViewState, Unit>(OnlineStorageFilesViewState()) {

    private val mutableFiles = MutableLiveData<List<StorageFile>>()
    val files: LiveData<List<StorageFile>>
        get() = mutableFiles

    private val mutableRefreshing = MutableLiveData(false)
    val refreshing: LiveData<Boolean>
        get() = mutableRefreshing

    private var lastFolder: Pair<Account, StorageFolderObject>? = null

    fun listFiles(account: Account, folder: StorageFolderObject, onError: (AppError) -> Unit) {
        lastFolder = account to folder
        mutableRefreshing.value = true
        viewModelScope.launch {
            val result = repository.listFiles(account, folder)
            mutableRefreshing.value = false
            result.onSuccess {
                mutableFiles.value = it
                updateViewState(OnlineStorageFilesViewState(it, false))
            }.onFailure { onError(it.asStorageError()) }
        }
    }

    /** The preview image of an image file, for the selected account. */
    fun getPreview(file: StorageFile, onComplete: (Bitmap?) -> Unit, onError: (AppError) -> Unit) {
        val account = accountRepository.getSelectedAccount() ?: return
        viewModelScope.launch {
            repository.preview(account, file)
                .onSuccess { bytes ->
                    onComplete(withContext(Dispatchers.Default) { BitmapFactory.decodeByteArray(bytes, 0, bytes.size) })
                }
                .onFailure { onError(it.asStorageError()) }
        }
    }

    /** Deletes the files: in the trash for good, elsewhere to the trash; then the list reloads. */
    fun deleteFile(
        account: Account,
        folder: StorageFolderObject,
        files: Set<StorageFile>,
        onResult: (DeleteFilesUseCase.Result) -> Unit,
        onError: (AppError) -> Unit,
    ) {
        val selection = files.toList()
        viewModelScope.launch {
            deleteFilesUseCase(account, folder, selection)
                .onSuccess {
                    onResult(it)
                    listFiles(account, folder) {}
                }
                .onFailure { onError(it.asStorageError()) }
        }
    }

    /** Moves the files of [folder] to [target]; then the list reloads. */
    fun moveFile(
        account: Account,
        folder: StorageFolderObject,
        files: Set<StorageFile>,
        target: StorageFolderObject,
        onResult: (MoveFilesUseCase.Result) -> Unit,
        onError: (AppError) -> Unit,
    ) {
        val selection = files.toList()
        viewModelScope.launch {
            moveFilesUseCase(account, selection, target)
                .onSuccess {
                    onResult(it)
                    listFiles(account, folder) {}
                }
                .onFailure { onError(it.asStorageError()) }
        }
    }

    /** A new mail with the files as online-storage attachments. */
    fun sendMail(files: List<StorageFile>) {
        navigate(PresentationDestination.NewMail(ComposeData(storageFiles = files)))
    }

    fun createExternalStorateLink(
        account: Account,
        file: StorageFile,
        onResult: (ExternalStorateLinkResponse?) -> Unit,
        onError: (AppError) -> Unit,
    ) {
        viewModelScope.launch {
            repository.createLink(account, file)
                .onSuccess(onResult)
                .onFailure { onError(it.asStorageError()) }
        }
    }

    /** Offers the links text to the apps that take shared text. */
    fun share(links: String) {
        shareStorageText(links)
    }

    /** Uploads [file] as [name] into [folder]; [onProgress] hears the percentage sent. */
    fun uploadFile(
        account: Account,
        folder: StorageFolderObject,
        file: File,
        name: String,
        onProgress: (Int) -> Unit,
        onSuccess: () -> Unit,
        onError: (AppError) -> Unit,
    ) {
        viewModelScope.launch {
            repository.upload(account, folder, file, name, onProgress)
                .onSuccess { onSuccess() }
                .onFailure { onError(it.asStorageError()) }
        }
    }
}

/** Starts the system's share chooser for [text] (from a view model, so with the application context). */
internal fun shareStorageText(text: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    val chooser = Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    MailApp.getInstance().startActivity(chooser)
}
