package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.InfoViewState
import javax.inject.Inject

/** The info screen: legal pages, contract cancellation, app version. */
@HiltViewModel
class InfoViewModel @Inject constructor() : BaseViewModel<InfoViewState, Unit>(InfoViewState())
