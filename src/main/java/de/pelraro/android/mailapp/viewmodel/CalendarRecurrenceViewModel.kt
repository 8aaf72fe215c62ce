package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.CalendarRecurrenceViewState
import javax.inject.Inject

/** The repeat presets screen (it hands its choice back as a fragment result). */
@HiltViewModel
class CalendarRecurrenceViewModel @Inject constructor() : BaseViewModel<CalendarRecurrenceViewState, Unit>()
