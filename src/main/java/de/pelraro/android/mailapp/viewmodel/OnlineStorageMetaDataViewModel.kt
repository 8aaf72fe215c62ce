/*
 * Carries out the actions on a single storage file, each as a coroutine in viewModelScope that
 * reports back through the caller's callbacks. Downloading also publishes a downloading flag in
 * the view state: the flag is set before the request and cleared after it, whatever the result.
 * Every failure passes through asStorageError, so the screen only receives AppError values. Delete
 * and move reuse the multi-file use cases with a one-element list and treat any result other than
 * the single-success one as an error. Sending a mail only navigates to the composer with the file
 * as an attachment.
 */
package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.response.ExternalStorateLinkResponse
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.StorageRepository
import de.pelraro.android.mailapp.usecases.storage.DeleteFilesUseCase
import de.pelraro.android.mailapp.usecases.storage.MoveFilesUseCase
import de.pelraro.android.mailapp.viewstate.OnlineStorageMetaDataViewState
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

/** One storage file: download (preview, open, save, share), send, share link, move and delete. */
@HiltViewModel
class OnlineStorageMetaDataViewModel @Inject constructor(
    private val repository: StorageRepository,
    private val deleteFilesUseCase: DeleteFilesUseCase,
    private val moveFilesUseCase: MoveFilesUseCase,
) : BaseViewModel<OnlineStorageMetaDataViewState, Unit>(OnlineStorageMetaDataViewState()) {

    fun downloadFile(account: Account, file: StorageFile, onFile: (File) -> Unit, onError: (AppError) -> Unit) {
        // This builds a new view state, so any other field of the state returns to its default.
        updateViewState(OnlineStorageMetaDataViewState(downloading = true))
        viewModelScope.launch {
            val result = repository.download(account, file)
            // The flag is cleared before the result is handled, so onFile and onError already see
            // the screen as no longer downloading.
            updateViewState(OnlineStorageMetaDataViewState(downloading = false))
            result.onSuccess(onFile).onFailure { onError(it.asStorageError()) }
        }
    }

    /** A new mail with the file as an online-storage attachment. */
    fun sendMail(file: StorageFile) {
        navigate(PresentationDestination.NewMail(ComposeData(storageFiles = listOf(file))))
    }

    fun createExternalStorateLink(
        account: Account,
        file: StorageFile,
        onResult: (ExternalStorateLinkResponse) -> Unit,
        onError: (AppError) -> Unit,
    ) {
        viewModelScope.launch {
            repository.createLink(account, file).onSuccess(onResult).onFailure { onError(it.asStorageError()) }
        }
    }

    /** Deletes the file: in the trash for good, elsewhere to the trash. */
    fun deleteFile(
        account: Account,
        folder: StorageFolderObject,
        file: StorageFile,
        onSuccess: () -> Unit,
        onError: (AppError) -> Unit,
    ) {
        viewModelScope.launch {
            deleteFilesUseCase(account, folder, listOf(file))
                .onSuccess {
                    // With a single file, DELETED_SINGLE_SUCCESS is the only outcome counted as
                    // done; any other result reaches the screen as the ApiError "file_not_found".
                    if (it == DeleteFilesUseCase.Result.DELETED_SINGLE_SUCCESS) onSuccess()
                    else onError(AppError.ApiError("file_not_found"))
                }
                .onFailure { onError(it.asStorageError()) }
        }
    }

    fun moveFile(
        account: Account,
        folder: StorageFolderObject,
        file: StorageFile,
        target: StorageFolderObject,
        onSuccess: () -> Unit,
        onError: (AppError) -> Unit,
    ) {
        viewModelScope.launch {
            moveFilesUseCase(account, listOf(file), target)
                .onSuccess {
                    // As with delete, any result other than MOVE_SINGLE_SUCCESS for the one file
                    // is reported as "file_not_found".
                    if (it == MoveFilesUseCase.Result.MOVE_SINGLE_SUCCESS) onSuccess()
                    else onError(AppError.ApiError("file_not_found"))
                }
                .onFailure { onError(it.asStorageError()) }
        }
    }
}
