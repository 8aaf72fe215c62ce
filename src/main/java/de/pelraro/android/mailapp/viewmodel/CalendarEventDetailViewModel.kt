/*
 * Holds the event detail screen's state. initEvent publishes the event at once with any calendars
 * already cached, and the first time it fetches the selected account's calendars in the
 * background. Edit and delete go out as navigation requests, and API failures become AppError
 * notifications.
 */
package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.CalendarObject
import de.pelraro.android.mailapp.model.EventObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.CalendarRepository
import de.pelraro.android.mailapp.viewstate.CalendarEventDetailViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

/** An event's details; edit opens the editor, delete removes the event (or one occurrence) and goes back. */
@HiltViewModel
class CalendarEventDetailViewModel @Inject constructor(
    private val calendarRepository: CalendarRepository,
    private val accountRepository: AccountRepository,
) : BaseViewModel<CalendarEventDetailViewState, AppError>() {

    /**
     * Kept for the life of the view model. Empty means not loaded, so a failed or empty fetch is
     * tried again on the next initEvent.
     */
    private var calendars: List<CalendarObject> = emptyList()

    /** Shows [event] (with the account's calendars, loaded once); null (the event was deleted in the editor) goes back. */
    fun initEvent(event: EventObject?) {
        if (event == null) {
            navigate(PresentationDestination.Back)
            return
        }
        updateViewState(CalendarEventDetailViewState(event, calendars))
        val account = accountRepository.getSelectedAccount() ?: return
        if (calendars.isEmpty()) {
            viewModelScope.launch {
                calendarRepository.listCalendars(account).onSuccess { list ->
                    calendars = list
                    // Copies onto the latest state, so an event shown after the fetch began is
                    // kept.
                    viewState.value?.let { updateViewState(it.copy(calendars = list)) }
                }.onFailure { sendNotification(it as? AppError ?: AppError.ApiError(it.toString())) }
            }
        }
    }

    fun getStartDateCalendar(event: EventObject): Long = EventTimes.startMillis(event)

    fun getEndDateCalendar(event: EventObject): Long = EventTimes.endMillis(event)

    fun onEditEventAction() {
        val event = viewState.value?.event ?: return
        // Event timestamps are seconds and are multiplied into milliseconds, so 1,700,000,000
        // becomes 1,700,000,000,000. The end is passed twice.
        navigate(PresentationDestination.EditEvent(event, event.startTimestamp * 1000, event.endTimestamp * 1000, event.endTimestamp * 1000))
    }

    fun onDeleteEventAction(event: EventObject) = delete(event, false)

    fun onDeleteOccurrenceEventAction(event: EventObject) = delete(event, true)

    private fun delete(event: EventObject, occurrenceOnly: Boolean) {
        val account = accountRepository.getSelectedAccount() ?: return
        viewModelScope.launch {
            // Only success navigates back; a failure leaves the screen open and sends the error.
            calendarRepository.deleteEvent(account, event, occurrenceOnly)
                .onSuccess { navigate(PresentationDestination.Back) }
                .onFailure { sendNotification(it as? AppError ?: AppError.ApiError(it.toString())) }
        }
    }
}
