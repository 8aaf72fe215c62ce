package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.CalendarCustomRecurrenceViewState
import javax.inject.Inject

/** The custom repeat screen (it hands the rule back as a fragment result). */
@HiltViewModel
class CalendarCustomRecurrenceViewModel @Inject constructor() : BaseViewModel<CalendarCustomRecurrenceViewState, Unit>()
