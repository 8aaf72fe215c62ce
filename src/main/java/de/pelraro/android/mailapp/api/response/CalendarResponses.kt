package de.pelraro.android.mailapp.api.response

import de.pelraro.android.mailapp.model.CalendarObject
import de.pelraro.android.mailapp.model.EventDetails

/** Answer of calendar/calendars. */
class CalendarsResponse : ApiResponse() {
    var calendars: List<CalendarObject>? = null
}

/** Answer of calendar/events: the occurrences in the asked range. */
class EventsResponse : ApiResponse() {
    var events: List<EventDetails>? = null
}

/** Answer of calendar/event/add and calendar/event/edit: the stored event. */
class EventResponse : ApiResponse() {
    var event: EventDetails? = null
}
