package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.repository.StorageRepository
import de.pelraro.android.mailapp.viewstate.OnlineStorageFolderViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The storage folder list (browse, pick, edit): the file inbox and the trash, then the user's folders
 * as the server lists them; adding, renaming and deleting a folder reload the list.
 */
@HiltViewModel
class OnlineStorageFolderViewModel @Inject constructor(
    private val repository: StorageRepository,
) : BaseViewModel<OnlineStorageFolderViewState, Unit>(OnlineStorageFolderViewState()) {

    private val mutableFolders = MutableLiveData<List<StorageFolderObject>?>()
    val folders: LiveData<List<StorageFolderObject>?>
        get() = mutableFolders

    private val mutableRefreshing = MutableLiveData(false)
    val refreshing: LiveData<Boolean>
        get() = mutableRefreshing

    fun listCustomStorageFolders(account: Account, onError: (AppError) -> Unit) {
        setRefreshing(true)
        viewModelScope.launch {
            val result = repository.listFolders(account)
            setRefreshing(false)
            // The file inbox and the trash are always there, also when the list cannot be loaded.
            val list = listOf(StorageFolderObject.fileInput, StorageFolderObject.trash) + result.getOrDefault(emptyList())
            mutableFolders.value = list
            updateViewState(OnlineStorageFolderViewState(list, false))
            result.onFailure { onError(it.asStorageError()) }
        }
    }

    /** Adds [newFolderName] under [folder]; [onMSState] runs when the request starts. */
    fun addStoragefolder(
        account: Account,
        folder: StorageFolderObject,
        newFolderName: String,
        onMSState: () -> Unit,
        onAddSuccess: () -> Unit,
        onError: (AppError) -> Unit,
    ) {
        onMSState()
        viewModelScope.launch {
            repository.addFolder(account, folder, newFolderName)
                .onSuccess {
                    onAddSuccess()
                    listCustomStorageFolders(account) {}
                }
                .onFailure { onError(it.asStorageError()) }
        }
    }

    /** Renames the folder at [oldName] to the path [newName] ([folderName] is its new last part). */
    fun renameStoragefolder(
        account: Account,
        oldName: String,
        newName: String,
        folderName: String,
        onSuccess: () -> Unit,
        onError: (AppError) -> Unit,
    ) {
        viewModelScope.launch {
            repository.renameFolder(account, oldName, newName)
                .onSuccess {
                    onSuccess()
                    listCustomStorageFolders(account) {}
                }
                .onFailure { onError(it.asStorageError()) }
        }
    }

    /** Deletes the folder (and its subfolders); [onMSState] is true while the request runs. */
    fun deleteStorageFolder(
        account: Account,
        folder: StorageFolderObject,
        onMSState: (Boolean) -> Unit,
        onDeleteSuccess: () -> Unit,
        onError: (AppError) -> Unit,
    ) {
        onMSState(true)
        viewModelScope.launch {
            val result = repository.deleteFolder(account, folder)
            onMSState(false)
            result.onSuccess {
                onDeleteSuccess()
                listCustomStorageFolders(account) {}
            }.onFailure { onError(it.asStorageError()) }
        }
    }

    private fun setRefreshing(refreshing: Boolean) {
        mutableRefreshing.value = refreshing
    }
}

/** Any failure as the AppError the screens handle (unknown ones as an ApiError with their text). */
internal fun Throwable.asStorageError(): AppError =
    this as? AppError ?: if (this is java.io.IOException) AppError.NoNetworkError else AppError.ApiError(toString())
