package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * View model of the event editor (fragment_calendar_edit_event). Its binding only stores it and reads no member.
 */
@HiltViewModel
class CalendarEventEditViewModel @Inject constructor() : ViewModel()
