package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.CalendarRecurrenceEndViewState
import javax.inject.Inject

/** The repeat-end screen (it hands the rule with its end back as a fragment result). */
@HiltViewModel
class CalendarRecurrenceEndViewModel @Inject constructor() : BaseViewModel<CalendarRecurrenceEndViewState, Unit>()
