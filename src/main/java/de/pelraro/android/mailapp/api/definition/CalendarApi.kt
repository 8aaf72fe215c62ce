/*
 * Retrofit declarations of the calendar calls, each answered as a Result of a typed response that
 * inherits its error fields from ApiResponse. Reading takes a start and an end bound. Editing and
 * deleting can be narrowed to a single occurrence through occurrenceOnly and recurrenceId.
 */
package de.pelraro.android.mailapp.api.definition

import de.pelraro.android.mailapp.api.response.ApiResponse
import de.pelraro.android.mailapp.api.response.CalendarsResponse
import de.pelraro.android.mailapp.api.response.EventResponse
import de.pelraro.android.mailapp.api.response.EventsResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/** The provider's calendar calls (stubs/API.md, "Calendar"). Events go as JSON text in the field "event". */
interface CalendarApi {
    /**
     * Needs only the Authorization header and returns the calendars in a CalendarsResponse.
     */
    @POST("calendar/calendars")
    suspend fun calendars(@Header("Authorization") auth: String): Result<CalendarsResponse>

    /**
     * start and end go as strings exactly as the caller formats them; nothing here checks or
     * converts them.
     */
    @FormUrlEncoded
    @POST("calendar/events")
    suspend fun events(
        @Header("Authorization") auth: String,
        @Field("start") start: String,
        @Field("end") end: String,
    ): Result<EventsResponse>

    @FormUrlEncoded
    @POST("calendar/event/add")
    suspend fun addEvent(
        @Header("Authorization") auth: String,
        @Field("event") event: String,
    ): Result<EventResponse>

    /**
     * occurrenceOnly is a string flag. recurrenceId is nullable and is left out of the form when
     * null.
     */
    @FormUrlEncoded
    @POST("calendar/event/edit")
    suspend fun editEvent(
        @Header("Authorization") auth: String,
        @Field("event") event: String,
        @Field("occurrenceOnly") occurrenceOnly: String,
        @Field("recurrenceId") recurrenceId: String?,
    ): Result<EventResponse>

    /**
     * Deletes by the event's uid rather than by event JSON. The answer is a bare ApiResponse, so
     * only its error fields can be read.
     */
    @FormUrlEncoded
    @POST("calendar/event/delete")
    suspend fun deleteEvent(
        @Header("Authorization") auth: String,
        @Field("uid") uid: String,
        @Field("occurrenceOnly") occurrenceOnly: String,
        @Field("recurrenceId") recurrenceId: String?,
    ): Result<ApiResponse>
}
