package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.PgpViewState
import javax.inject.Inject

/** PGP on or off (preference "pgp"); the fragment checks for the OpenPGP provider app. */
@HiltViewModel
class PgpViewModel @Inject constructor() : BaseViewModel<PgpViewState, Unit>(PgpViewState())
