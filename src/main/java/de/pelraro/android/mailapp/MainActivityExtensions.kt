package de.pelraro.android.mailapp

import android.Manifest
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ContactCategory

/**
 * Loads the account's address book (app contacts, device contacts or both) into the activity's
 * ContactsViewModel. The device's contacts need READ_CONTACTS: it is asked for once per activity, and
 * requestContactsPermissionLauncher loads them when it is granted.
 */
fun MainActivity.loadAddressBook(account: Account, category: ContactCategory) {
    if (category != ContactCategory.APP && !contactsVm.hasContactsPermission() && !contactsVm.contactsPermissionAsked) {
        contactsVm.contactsPermissionAsked = true
        requestContactsPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
    }
    contactsVm.loadAddressBook(account, category)
}

/** Closes the soft keyboard of the focused view (or of the window when nothing has focus). */
fun MainActivity.hideKeyboard() {
    val imm = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
    imm.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
}
