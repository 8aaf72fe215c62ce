/*
 * Keeps the folder list in a LiveData that is replaced by the initial cache read, by listFolders,
 * and by the reload after each change. A refreshing flag is mirrored into the view state. Each
 * server call runs in viewModelScope through accountRepository.authorized, for the account
 * selected when the call was made. Create, rename and delete report progress through the caller's
 * showProgress and switch it off before the result is handled; on success they load the list again
 * through reload. Failures inside reload are ignored, so the last list stays.
 */
package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.FolderObject
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.MailFolderRepository
import de.pelraro.android.mailapp.viewstate.MailFolderViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The selected account's mail folders: the list (folder screen, subfolder editor, folder picker)
 * and the calls that create, rename and delete folders. After each change the list is loaded
 * again. Failures reach onFailure as the AppError they are (typed Exception, so the screens'
 * `when` over the kinds they handle needs no branch for every other kind).
 */
@HiltViewModel
class MailFolderViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val folderRepository: MailFolderRepository,
) : BaseViewModel<MailFolderViewState, Unit>(MailFolderViewState()) {

    /**
     * Every update stores a new ArrayList built from the result, so observers receive a fresh list
     * object each time.
     */
    private val _folders = MutableLiveData<ArrayList<FolderObject>>()
    val folders: LiveData<ArrayList<FolderObject>>
        get() = _folders

    private val _refreshing = MutableLiveData(false)
    val refreshing: LiveData<Boolean>
        get() = _refreshing

    init {
        // The folders of the last listing show at once; the screen asks the server anyway.
        accountRepository.getSelectedAccount()?.let { account ->
            folderRepository.getCachedFolders(account).takeIf { it.isNotEmpty() }?.let { _folders.value = ArrayList(it) }
        }
    }

    fun listFolders(onError: (AppError) -> Unit) {
        val account = accountRepository.getSelectedAccount() ?: return
        // setRefreshing before and after the call keeps the LiveData flag and the view state
        // together; it is reset after both success and failure.
        setRefreshing(true)
        viewModelScope.launch {
            accountRepository.authorized(account) { auth -> folderRepository.listFolders(account, auth) }
                .onSuccess { _folders.value = ArrayList(it) }
                .onFailure { onError(it.toMailError()) }
            setRefreshing(false)
        }
    }

    fun createFolder(parentGlobalName: String, name: String, showProgress: (Boolean) -> Unit, onFailure: (Exception) -> Unit) {
        val account = accountRepository.getSelectedAccount() ?: return
        showProgress(true)
        viewModelScope.launch {
            val result = accountRepository.authorized(account) { auth ->
                folderRepository.createFolder(account, auth, parentGlobalName, name)
            }
            // Progress ends before the success reload, so the reload shows through refreshing
            // rather than through the caller's progress.
            showProgress(false)
            result.onSuccess { reload(account) }.onFailure { onFailure(it.toMailError()) }
        }
    }

    fun renameFolder(
        current: FolderObject,
        parent: FolderObject?,
        newName: String,
        showProgress: (Boolean) -> Unit,
        onResult: (FolderObject) -> Unit,
        onFailure: (Exception) -> Unit,
    ) {
        val account = accountRepository.getSelectedAccount() ?: return
        showProgress(true)
        viewModelScope.launch {
            val result = accountRepository.authorized(account) { auth ->
                folderRepository.renameFolder(account, auth, current, parent, newName)
            }
            showProgress(false)
            result.onSuccess {
                // The renamed folder goes to the caller before the list is loaded again.
                onResult(it)
                reload(account)
            }.onFailure { onFailure(it.toMailError()) }
        }
    }

    fun deleteFolder(folder: FolderObject, showProgress: (Boolean) -> Unit, onFailure: (Exception) -> Unit) {
        val account = accountRepository.getSelectedAccount() ?: return
        showProgress(true)
        viewModelScope.launch {
            val result = accountRepository.authorized(account) { auth -> folderRepository.deleteFolder(account, auth, folder) }
            showProgress(false)
            result.onSuccess {
                // The list is first replaced by the repository's cached folders, and reload then
                // asks the server.
                _folders.value = ArrayList(folderRepository.getCachedFolders(account))
                reload(account)
            }.onFailure { onFailure(it.toMailError()) }
        }
    }

    /**
     * Unlike listFolders, a failure here is dropped: no callback receives it, and the list keeps
     * its last value.
     */
    private suspend fun reload(account: Account) {
        setRefreshing(true)
        accountRepository.authorized(account) { auth -> folderRepository.listFolders(account, auth) }
            .onSuccess { _folders.value = ArrayList(it) }
        setRefreshing(false)
    }

    private fun setRefreshing(refreshing: Boolean) {
        // Uses LiveData's value setter, which must run on the main thread; coroutines launched in
        // viewModelScope run there by default.
        _refreshing.value = refreshing
        updateViewState(MailFolderViewState(refreshing))
    }
}

/** Any failure as an AppError (an unexpected exception counts as a server fault). */
internal fun Throwable.toMailError(): AppError = this as? AppError ?: AppError.ApiError("unknown_error", message)
