/*
 * Holds the fax's single document, either a local file or an online-storage id, and hands it to
 * SendFaxUseCase for pricing and sending. Sending and downloading run in viewModelScope, and their
 * results come back through the caller's callbacks. The screen sets the plain var fields directly;
 * _loading is raised just before the send starts and lowered once the use case returns.
 */
package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ContactBubble
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.ComposeRepository
import de.pelraro.android.mailapp.repository.composeErrors
import de.pelraro.android.mailapp.usecases.compose.SendFaxUseCase
import de.pelraro.android.mailapp.viewstate.NewFaxViewState
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The fax being written (fragment_new_fax): its one file (a local image or PDF, or an online-storage
 * file by id), the price and sending through [SendFaxUseCase].
 */
@HiltViewModel
class NewFaxViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val accountRepository: AccountRepository,
    private val composeRepository: ComposeRepository,
    private val sendFaxUseCase: SendFaxUseCase,
) : BaseViewModel<NewFaxViewState, Unit>() {

    /** True until the screen has set its first focus. */
    var firstStart = true
    /**
     * When both this and onlineStorageFileId are set, the local file wins and the storage id is
     * not sent.
     */
    var file: File? = null
    var onlineStorageFileId: String? = null
    var faxAvail = 0
    var balance = 0.0

    private val _loading = MutableLiveData(false)
    /** True while the fax is sent. */
    val loading: LiveData<Boolean>
        get() = _loading

    /**
     * The document flag is true as soon as either a file or a storage id is set.
     */
    fun getFaxPrice(account: Account, receivers: List<ContactBubble>, messageText: String): Double =
        sendFaxUseCase.price(account, receivers, messageText, file != null || onlineStorageFileId != null)

    fun sendFax(
        account: Account,
        receivers: List<ContactBubble>,
        messageText: String,
        onResult: (SendFaxUseCase.SendFaxResult) -> Unit,
        onError: (AppError) -> Unit,
    ) {
        // Raised before the launch so that the screen shows progress at once; it is lowered before
        // either callback runs.
        _loading.value = true
        viewModelScope.launch {
            // takeIf drops the storage id whenever a local file is set. Example: a file plus id
            // "42" sends the file and a null id.
            val result = sendFaxUseCase(account, receivers, messageText, file, onlineStorageFileId.takeIf { file == null })
            _loading.value = false
            result.onSuccess(onResult).onFailure { onError(it as AppError) }
        }
    }

    /** Downloads an online-storage file into the cache for the preview; null when it came empty. */
    fun downloadStorageFile(account: Account, storageFile: StorageFile, onSuccess: (File?) -> Unit, onError: (AppError) -> Unit) {
        // The cache's "storage" directory is created if it is missing.
        val dir = File(context.cacheDir, "storage").apply { mkdirs() }
        // Only the last path segment of the name is kept, so "a/b/scan.pdf" becomes "scan.pdf"
        // inside the storage directory.
        val target = File(dir, File(storageFile.filename).name)
        viewModelScope.launch {
            // A downloaded file of zero length is passed on as null, so the preview can treat it
            // as empty.
            accountRepository.authorized(account) { composeRepository.downloadStorageFile(it, storageFile.id, target) }
                .composeErrors()
                .onSuccess { onSuccess(it.takeIf { f -> f.length() > 0 }) }
                .onFailure { onError(it as AppError) }
        }
    }
}
