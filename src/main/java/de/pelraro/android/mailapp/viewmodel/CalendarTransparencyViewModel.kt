package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.CalendarTransparencyViewState
import javax.inject.Inject

/** The show-as (free / busy) screen (it hands its choice back as a fragment result). */
@HiltViewModel
class CalendarTransparencyViewModel @Inject constructor() : BaseViewModel<CalendarTransparencyViewState, Unit>()
