package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.Contact
import de.pelraro.android.mailapp.model.EmailNamePair
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.StorageRepository
import de.pelraro.android.mailapp.viewstate.ContactDetailsViewState
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The contact that the address book's screens show and edit (details, edit form, photo, pick), held
 * for the whole activity: a screen sets it before it navigates to the next one.
 */
@HiltViewModel
class ContactDetailsViewModel @Inject constructor(
    private val storageRepository: StorageRepository,
) :
    BaseViewModel<ContactDetailsViewState, Unit>(ContactDetailsViewState(Contact())) {

    @get:JvmName("contactValue")
    @set:JvmName("contactValue")
    var contact: Contact = Contact()
        set(value) {
            field = value
            updateViewState(ContactDetailsViewState(value))
        }

    fun getContact(): Contact = contact

    fun setContact(contact: Contact) {
        this.contact = contact
    }

    /** Opens a new mail to [address], named after the contact. */
    fun writeMail(address: String) {
        val name = contact.mDisplayName.ifBlank {
            listOfNotNull(contact.mFirstname, contact.mSurname).joinToString(" ").trim()
        }
        navigate(PresentationDestination.NewMail(ComposeData(to = listOf(EmailNamePair(address, name)))))
    }

    /** Downloads an online-storage file (the photo screen's picture source) into the app's cache. */
    fun downloadFile(account: Account, file: StorageFile, onFile: (File) -> Unit, onError: (AppError) -> Unit) {
        viewModelScope.launch {
            storageRepository.download(account, file).onSuccess(onFile).onFailure { onError(it.asStorageError()) }
        }
    }
}
