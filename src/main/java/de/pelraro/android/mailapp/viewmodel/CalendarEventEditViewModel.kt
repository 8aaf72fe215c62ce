package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParser
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.calendar.EventEditNotifications
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.CalendarObject
import de.pelraro.android.mailapp.model.EventAlarm
import de.pelraro.android.mailapp.model.EventObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.CalendarRepository
import de.pelraro.android.mailapp.viewstate.CalendarEventEditViewState
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The event editor (fragment_calendar_edit_event, variable vm): the event being edited, changed by the
 * screen's inputs; saving adds it or changes it (the series or one occurrence) at the server. An input
 * that leaves a value as it is emits nothing (the screen sets its fields again on every [event]).
 */
@HiltViewModel
class CalendarEventEditViewModel @Inject constructor(
    private val calendarRepository: CalendarRepository,
) : BaseViewModel<CalendarEventEditViewState, EventEditNotifications>(CalendarEventEditViewState()) {

    private val mutableEvent = MutableLiveData<EventObject>()
    val event: LiveData<EventObject>
        get() = mutableEvent

    /** Whether the user changed anything (the cancel button asks before discarding). */
    var changed = false
        private set

    /** The calendar an existing event moves to on saving (null: it stays). */
    var moveToCalendar: CalendarObject? = null
        private set

    private val current: EventObject
        get() = mutableEvent.value!!

    /**
     * The event to edit, or a new one from [startDate] to [endDate] (milliseconds) in [calendar]. Only the
     * first call counts: the screen calls it each time its view is made again (after a sub-screen).
     * [lastRepeatDate] is the callers' default end; the end comes from the rule's own end screen.
     */
    fun initEvent(editObject: EventObject?, startDate: Long, endDate: Long, lastRepeatDate: Long, calendar: CalendarObject) {
        if (mutableEvent.value != null) return
        mutableEvent.value = editObject ?: EventObject(
            calendarUri = calendar.calendar_uri,
            startTimestamp = startDate / 1000,
            endTimestamp = maxOf(endDate, startDate) / 1000,
        )
    }

    private fun update(event: EventObject) {
        if (event == current) return
        changed = true
        mutableEvent.value = event
    }

    fun onEventTitleChangedAction(title: String) = update(current.copy(summary = title))

    fun onEventLocationChangedAction(location: String) = update(current.copy(location = location))

    fun onNoteChangedAction(note: String) = update(current.copy(description = note))

    /** All day: from 0:00 of the first day to 0:00 after the last day; back to timed: the first day's start, one hour. */
    fun onAllDayChangedAction(allDay: Boolean) {
        val e = current
        if (e.allDay == allDay) return
        if (allDay) {
            val start = startOfDay(e.startTimestamp * 1000)
            val lastDay = startOfDay(maxOf(e.endTimestamp - 1, e.startTimestamp) * 1000)
            update(e.copy(allDay = true, startTimestamp = start / 1000, endTimestamp = plusDays(lastDay, 1) / 1000))
        } else {
            val start = Calendar.getInstance().apply {
                timeInMillis = e.startTimestamp * 1000
                set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
            }.timeInMillis
            update(e.copy(allDay = false, startTimestamp = start / 1000, endTimestamp = start / 1000 + 3600))
        }
    }

    /** A new start date (the picker's year, 0-based month, day); the event keeps its length. */
    fun onStartDateChangedAction(year: Int, month: Int, day: Int) {
        val e = current
        val start = Calendar.getInstance().apply {
            timeInMillis = e.startTimestamp * 1000
            set(year, month, day)
        }.timeInMillis / 1000
        moveStart(e, start)
    }

    fun onStartTimeChangedAction(hour: Int, minute: Int) {
        val e = current
        val start = Calendar.getInstance().apply {
            timeInMillis = e.startTimestamp * 1000
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
        }.timeInMillis / 1000
        moveStart(e, start)
    }

    private fun moveStart(e: EventObject, start: Long) {
        update(e.copy(startTimestamp = start, endTimestamp = start + maxOf(0, e.endTimestamp - e.startTimestamp)))
    }

    /** A new end date; an all-day event then ends at 0:00 after that day. An end before the start is raised to it. */
    fun onEndDateChangedAction(year: Int, month: Int, day: Int) {
        val e = current
        val end = if (e.allDay) {
            plusDays(Calendar.getInstance().apply { clear(); set(year, month, day) }.timeInMillis, 1) / 1000
        } else {
            Calendar.getInstance().apply {
                timeInMillis = e.endTimestamp * 1000
                set(year, month, day)
            }.timeInMillis / 1000
        }
        update(e.copy(endTimestamp = maxOf(end, e.startTimestamp)))
    }

    fun onEndTimeChangedAction(hour: Int, minute: Int) {
        val e = current
        val end = Calendar.getInstance().apply {
            timeInMillis = e.endTimestamp * 1000
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
        }.timeInMillis / 1000
        update(e.copy(endTimestamp = maxOf(end, e.startTimestamp)))
    }

    /** A preset or custom rule (JSON text), or null for no repeat. */
    fun onRepeatChangedAction(rule: String?) = update(current.copy(rrule = rule?.takeIf { it.isNotBlank() }))

    /** The rule with its end (COUNT or UNTIL) from the repeat-end screen; a rule without FREQ leaves the rule. */
    fun onRepeatEndChangedAction(rule: String) {
        val parsed = runCatching { JsonParser.parseString(rule).asJsonObject }.getOrNull() ?: return
        if (!parsed.has("FREQ")) return
        update(current.copy(rrule = parsed.toString()))
    }

    /** A new event goes into [calendar]; an existing one moves there on saving. */
    fun onCalendarChangedAction(calendar: CalendarObject) {
        val e = current
        if (e.uid == null) {
            update(e.copy(calendarUri = calendar.calendar_uri))
        } else {
            moveToCalendar = if (calendar.calendar_uri == e.calendarUri) null else calendar
            // the screen shows the new calendar from moveToCalendar
            mutableEvent.value = e
        }
    }

    fun onTransparencyChangedAction(transparency: Boolean) = update(current.copy(transparency = transparency))

    fun onReminderAddedAction(alarm: EventAlarm) = update(current.copy(alarms = current.alarms + alarm))

    fun onReminderUpdated(event: EventObject, oldAlarm: EventAlarm, newAlarm: EventAlarm) {
        val alarms = current.alarms.toMutableList()
        val index = alarms.indexOf(oldAlarm)
        if (index >= 0) alarms[index] = newAlarm else alarms.add(newAlarm)
        update(current.copy(alarms = alarms))
    }

    fun addEvent(account: Account, event: EventObject) = save { calendarRepository.addEvent(account, event) }

    /** Saves the series, or with [occurrenceOnly] this occurrence; a chosen calendar moves the event. */
    fun editCalendarEvent(account: Account, event: EventObject, occurrenceOnly: Boolean) {
        val target = moveToCalendar?.let { event.copy(calendarUri = it.calendar_uri) } ?: event
        save { calendarRepository.editEvent(account, target, occurrenceOnly) }
    }

    private fun save(call: suspend () -> Result<EventObject>) {
        sendNotification(EventEditNotifications.ShowSaveProgress(true))
        updateViewState(CalendarEventEditViewState(saving = true))
        viewModelScope.launch {
            val result = call()
            sendNotification(EventEditNotifications.ShowSaveProgress(false))
            updateViewState(CalendarEventEditViewState(saving = false))
            result.onSuccess { saved ->
                changed = false
                moveToCalendar = null
                mutableEvent.value = saved
                sendNotification(EventEditNotifications.EventSaved(saved))
                navigate(PresentationDestination.Back)
            }.onFailure {
                sendNotification(EventEditNotifications.ShowError(it as? AppError ?: AppError.ApiError(it.toString())))
            }
        }
    }

    private fun startOfDay(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun plusDays(millis: Long, days: Int): Long =
        Calendar.getInstance().apply { timeInMillis = millis; add(Calendar.DATE, days) }.timeInMillis
}
