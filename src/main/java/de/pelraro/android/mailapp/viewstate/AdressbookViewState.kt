package de.pelraro.android.mailapp.viewstate

/** The address book list keeps no state of its own (its lists are in ContactsViewModel). */
class AdressbookViewState
