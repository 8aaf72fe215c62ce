package de.pelraro.android.mailapp

import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ContactCategory

/** Loads the account's address book (app contacts, device contacts or both) into the activity's ContactsViewModel. */
fun MainActivity.loadAddressBook(account: Account, category: ContactCategory) {
    contactsVm.loadAddressBook(account, category)
}
