package de.pelraro.android.mailapp.viewstate

import de.pelraro.android.mailapp.model.Contact

/** The contact that the details, edit, photo and pick screens show. */
data class ContactDetailsViewState(val contact: Contact)
