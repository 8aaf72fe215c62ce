package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.CalendarEventReminderViewState
import javax.inject.Inject

/** The reminder screen (it hands the reminder back as a fragment result). */
@HiltViewModel
class CalendarEventReminderViewModel @Inject constructor() : BaseViewModel<CalendarEventReminderViewState, Unit>()
