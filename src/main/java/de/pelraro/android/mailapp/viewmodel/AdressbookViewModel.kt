package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.AdressbookViewState
import javax.inject.Inject

/** The address book list's own view model; its contacts live in the activity's ContactsViewModel. */
@HiltViewModel
class AdressbookViewModel @Inject constructor() : BaseViewModel<AdressbookViewState, Unit>(AdressbookViewState())
