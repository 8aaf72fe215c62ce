package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.CalendarObject
import de.pelraro.android.mailapp.model.EventObject
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.CalendarRepository
import de.pelraro.android.mailapp.viewstate.CalendarViewState
import hirondelle.date4j.DateTime
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The calendar screens' shared state (activity scope): the account's calendars, the one the month view
 * shows, the shown month, and the events of the last asked range (month view or day view).
 */
@HiltViewModel
class CalendarViewModel @Inject constructor(
    private val calendarRepository: CalendarRepository,
    private val accountRepository: AccountRepository,
    @ApplicationContext private val context: Context,
) : BaseViewModel<CalendarViewState, AppError>(CalendarViewState()) {

    /** The month that the month view shows. */
    val calendar: Calendar = Calendar.getInstance()

    var calendars: List<CalendarObject> = emptyList()
        private set

    /** Position in the month view's selector: 0 = all calendars, n = calendars[n - 1]. */
    var selectedCalendarIndex = 0
        private set

    val selectedCalendar: CalendarObject
        get() = calendars.getOrNull(selectedCalendarIndex - 1) ?: CalendarObject.all

    /** Where a new event goes: the shown calendar, or the first one when all are shown. */
    val selectedOrFirstCalendar: CalendarObject
        get() = calendars.getOrNull(selectedCalendarIndex - 1) ?: calendars.first()

    private val mutableEvents = MutableLiveData<List<EventObject>>()
    val events: LiveData<List<EventObject>>
        get() = mutableEvents

    /** The range (seconds) of the last request, repeated by [refreshEvents]. */
    private var lastRange: LongArray? = null

    private val prefs
        get() = context.getSharedPreferences("calendars", Context.MODE_PRIVATE)

    fun setSelectedCalendar(position: Int) {
        selectedCalendarIndex = position.coerceIn(0, calendars.size)
        updateViewState(CalendarViewState(calendars, selectedCalendar.calendar_uri))
    }

    /** Loads the account's calendars (and keeps them for [readCalendarsFromCache]); then the shown range's events. */
    fun listCalendars(account: Account, onSuccess: () -> Unit, onFailure: (AppError) -> Unit) {
        viewModelScope.launch {
            calendarRepository.listCalendars(account)
                .onSuccess { list ->
                    val selectedUri = selectedCalendar.calendar_uri
                    calendars = list
                    selectedCalendarIndex = list.indexOfFirst { it.calendar_uri == selectedUri && selectedUri != null } + 1
                    prefs.edit().putString(account.mailMd5, Gson().toJson(list)).apply()
                    updateViewState(CalendarViewState(calendars, selectedCalendar.calendar_uri))
                    onSuccess()
                    refreshEvents()
                }
                .onFailure { onFailure(it as? AppError ?: AppError.ApiError(it.toString())) }
        }
    }

    /** The calendars of the last successful request of this account, while none are loaded yet. */
    fun readCalendarsFromCache() {
        if (calendars.isNotEmpty()) return
        val account = accountRepository.getSelectedAccount() ?: return
        val json = prefs.getString(account.mailMd5, null) ?: return
        calendars = Gson().fromJson(json, object : TypeToken<List<CalendarObject>>() {}.type)
        updateViewState(CalendarViewState(calendars, selectedCalendar.calendar_uri))
    }

    /**
     * Loads the events of the shown days: from the first of [dates] to the end of the last (local time);
     * without dates, the whole month [month] (1-12) of [year]. [monthView]: the month view asks (its range
     * is the one [refreshEvents] repeats); else the day view.
     */
    fun listEvents(monthView: Boolean, month: Int, year: Int, dates: List<DateTime>) {
        val zone = TimeZone.getDefault()
        val start: Long
        val end: Long
        if (dates.isNotEmpty()) {
            start = dates.first().startOfDay.getMilliseconds(zone) / 1000
            end = dates.last().plusDays(1).startOfDay.getMilliseconds(zone) / 1000
        } else {
            val first = DateTime.forDateOnly(year, month, 1).startOfDay
            start = first.getMilliseconds(zone) / 1000
            end = first.plus(0, 1, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay).startOfDay.getMilliseconds(zone) / 1000
        }
        if (monthView) {
            lastRange = longArrayOf(start, end)
        }
        load(start, end)
    }

    /** Loads the month view's range again (after an event changed); the shown month when none was asked yet. */
    fun refreshEvents() {
        val range = lastRange
        if (range != null) {
            load(range[0], range[1])
        } else {
            listEvents(true, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR), emptyList())
        }
    }

    private fun load(start: Long, end: Long) {
        val account = accountRepository.getSelectedAccount() ?: return
        viewModelScope.launch {
            calendarRepository.listEvents(account, start, end)
                .onSuccess { mutableEvents.value = it }
                .onFailure { sendNotification(it as? AppError ?: AppError.ApiError(it.toString())) }
        }
    }

    /** Deletes the event (with [occurrenceOnly] only this occurrence of a recurring event). */
    fun deleteEvent(event: EventObject, occurrenceOnly: Boolean, onSuccess: (EventObject) -> Unit, onFailure: (AppError) -> Unit) {
        val account = accountRepository.getSelectedAccount() ?: return
        viewModelScope.launch {
            calendarRepository.deleteEvent(account, event, occurrenceOnly)
                .onSuccess { onSuccess(event) }
                .onFailure {
                    val error = it as? AppError ?: AppError.ApiError(it.toString())
                    if (error != AppError.NoNetworkError) sendNotification(error)
                    onFailure(error)
                }
        }
    }

    fun getStartDateCalendar(event: EventObject): Long = EventTimes.startMillis(event)

    fun getEndDateCalendar(event: EventObject): Long = EventTimes.endMillis(event)

    fun getStartDateAsString(event: EventObject): String = EventTimes.date(getStartDateCalendar(event))

    fun getStartTimeAsString(event: EventObject): String = EventTimes.time(getStartDateCalendar(event))

    fun getEndDateAsString(event: EventObject): String = EventTimes.date(getEndDateCalendar(event))

    fun getEndTimeAsString(event: EventObject): String = EventTimes.time(getEndDateCalendar(event))
}

/**
 * The times the screens show of an event. An all-day event ends at 0:00 of the day after its last day,
 * so its shown end is one day earlier.
 */
object EventTimes {
    fun startMillis(event: EventObject): Long = event.startTimestamp * 1000

    fun endMillis(event: EventObject): Long =
        if (event.allDay) Calendar.getInstance().apply {
            timeInMillis = event.endTimestamp * 1000
            add(Calendar.DATE, -1)
        }.timeInMillis.coerceAtLeast(event.startTimestamp * 1000)
        else event.endTimestamp * 1000

    fun date(millis: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(millis)

    fun time(millis: Long): String = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(millis)
}
