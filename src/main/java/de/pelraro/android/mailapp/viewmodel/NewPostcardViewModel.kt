package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.ComposeRepository
import de.pelraro.android.mailapp.repository.composeErrors
import de.pelraro.android.mailapp.viewstate.NewPostcardViewState
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The postcard being written, held for the activity so that the text and address editors can hand
 * their results back (fragment_new_postcard_step1..3 bind [text] and [address]): the receiver, the
 * text, the image (a local file or an online-storage id) and the tariff that the country selects.
 */
@HiltViewModel
class NewPostcardViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val accountRepository: AccountRepository,
    private val composeRepository: ComposeRepository,
) : BaseViewModel<NewPostcardViewState, Unit>() {

    var name = ""
    var street = ""
    var city = ""
    var country = ""
    val text = ObservableField("")
    /** "name\nstreet\ncity\ncountry" as the card shows it. */
    val address = ObservableField("")

    var avail = 0
    var availNat = 0
    var availInt = 0
    var price = 0.0
    var priceNat = 0.0
    var priceInt = 0.0
    var balance = 0.0

    var image: File? = null
    var storageFileId: String? = null

    /** Sends the card to [address] ("name\nstreet\ncity") in [country] with [text]; the server charges the balance. */
    fun sendPostcard(account: Account, address: String, success: () -> Unit, error: (AppError) -> Unit): Job {
        val image = image
        val storageId = storageFileId?.takeIf { image == null && it.isNotEmpty() }
        return viewModelScope.launch {
            accountRepository.authorized(account) { auth ->
                composeRepository.sendPostcard(auth, address, country, text.get() ?: "", image, storageId)
            }.composeErrors()
                .onSuccess { success() }
                .onFailure { error(it as AppError) }
        }
    }

    /** Downloads the online-storage image into the cache for the preview; null when it came empty. */
    fun downloadStorageFile(account: Account, file: StorageFile, done: (File?) -> Unit, error: (AppError) -> Unit) {
        val dir = File(context.cacheDir, "storage").apply { mkdirs() }
        val target = File(dir, File(file.filename).name)
        viewModelScope.launch {
            accountRepository.authorized(account) { composeRepository.downloadStorageFile(it, file.id, target) }
                .composeErrors()
                .onSuccess { done(it.takeIf { f -> f.length() > 0 }) }
                .onFailure { error(it as AppError) }
        }
    }
}
