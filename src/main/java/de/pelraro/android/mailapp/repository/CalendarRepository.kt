package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.CalendarError
import de.pelraro.android.mailapp.api.definition.CalendarApi
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.CalendarObject
import de.pelraro.android.mailapp.model.EventObject

/** Calendars and events of the account (stubs/API.md, "Calendar"). */
interface CalendarRepository {
    suspend fun listCalendars(account: Account): Result<List<CalendarObject>>

    /** Every occurrence overlapping [start, end) (seconds), recurring events expanded, sorted by start. */
    suspend fun listEvents(account: Account, start: Long, end: Long): Result<List<EventObject>>

    suspend fun addEvent(account: Account, event: EventObject): Result<EventObject>

    /** Changes the series, or with [occurrenceOnly] the occurrence [EventObject.recurrenceId]. */
    suspend fun editEvent(account: Account, event: EventObject, occurrenceOnly: Boolean): Result<EventObject>

    /** Deletes the series, or with [occurrenceOnly] the occurrence [EventObject.recurrenceId]. */
    suspend fun deleteEvent(account: Account, event: EventObject, occurrenceOnly: Boolean): Result<Unit>
}

/**
 * Runs the calls through AccountRepository.authorized (fresh token, server errors as AppErrors); the
 * account repository is the app's one instance (MailApp's, injected by Hilt), since AppModule builds this
 * class from the API alone. "calendar_not_found" and "event_not_found" become [CalendarError]s.
 */
class CalendarRepositoryImpl(private val api: CalendarApi) : CalendarRepository {
    private val accounts: AccountRepository
        get() = MailApp.getInstance().accountRepository

    override suspend fun listCalendars(account: Account): Result<List<CalendarObject>> =
        accounts.authorized(account) { api.calendars(it) }.map { response ->
            (response.calendars ?: emptyList()).sortedBy { it.order?.toIntOrNull() ?: Int.MAX_VALUE }
        }

    override suspend fun listEvents(account: Account, start: Long, end: Long): Result<List<EventObject>> =
        accounts.authorized(account) { api.events(it, start.toString(), end.toString()) }
            .map { response -> response.events?.map { it.event } ?: emptyList() }

    override suspend fun addEvent(account: Account, event: EventObject): Result<EventObject> =
        accounts.authorized(account) { api.addEvent(it, event.toJson().toString()) }
            .calendarErrors()
            .mapCatching { response -> response.event?.event ?: throw AppError.ApiError("unknown_error") }

    override suspend fun editEvent(account: Account, event: EventObject, occurrenceOnly: Boolean): Result<EventObject> =
        accounts.authorized(account) {
            api.editEvent(it, event.toJson().toString(), if (occurrenceOnly) "1" else "0", event.recurrenceId)
        }
            .calendarErrors()
            .mapCatching { response -> response.event?.event ?: throw AppError.ApiError("unknown_error") }

    override suspend fun deleteEvent(account: Account, event: EventObject, occurrenceOnly: Boolean): Result<Unit> =
        accounts.authorized(account) {
            api.deleteEvent(it, event.uid ?: "", if (occurrenceOnly) "1" else "0", event.recurrenceId)
        }
            .calendarErrors()
            .map { }

    private fun <T> Result<T>.calendarErrors(): Result<T> {
        val error = exceptionOrNull() as? AppError.ApiError ?: return this
        return when (error.error) {
            "calendar_not_found" -> Result.failure(CalendarError.CalendarNotFoundError)
            "event_not_found" -> Result.failure(CalendarError.EventNotFoundError)
            else -> this
        }
    }
}
