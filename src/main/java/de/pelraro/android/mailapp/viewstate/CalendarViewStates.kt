package de.pelraro.android.mailapp.viewstate

import de.pelraro.android.mailapp.model.CalendarObject
import de.pelraro.android.mailapp.model.EventObject

/** The calendar screens' shared state: the account's calendars and the one the month view shows (null: all). */
data class CalendarViewState(
    val calendars: List<CalendarObject> = emptyList(),
    val selectedCalendarUri: String? = null,
)

/** The day view reads the shared calendar state; it has none of its own. */
class CalendarDayViewState

/** The event that the detail screen shows, with the calendars that name its calendar. */
data class CalendarEventDetailViewState(
    val event: EventObject,
    val calendars: List<CalendarObject>,
)

/** Whether the editor is saving. */
data class CalendarEventEditViewState(val saving: Boolean = false)

/** The reminder, repeat, repeat-end, custom repeat and show-as screens keep their state in their views. */
class CalendarEventReminderViewState

class CalendarRecurrenceViewState

class CalendarRecurrenceEndViewState

class CalendarCustomRecurrenceViewState

class CalendarTransparencyViewState
