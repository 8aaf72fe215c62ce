package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.CalendarDayViewState
import javax.inject.Inject

/** The day view (it works with the activity's CalendarViewModel). */
@HiltViewModel
class CalendarDayViewModel @Inject constructor() : BaseViewModel<CalendarDayViewState, Unit>()
