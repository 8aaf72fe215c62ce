package de.pelraro.android.mailapp

import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ContactCategory

/** Loads the account's address book (app contacts, device contacts or both) into the activity's ContactsViewModel. */
fun MainActivity.loadAddressBook(account: Account, category: ContactCategory) {
    contactsVm.loadAddressBook(account, category)
}

/** Hides the soft keyboard of the view that has the focus (compose screens, mail lists). */
fun MainActivity.hideKeyboard() {
    val imm = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
    val view = currentFocus ?: android.view.View(this)
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}
