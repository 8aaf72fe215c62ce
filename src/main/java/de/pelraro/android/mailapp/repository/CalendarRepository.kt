package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.definition.CalendarApi

/** Calendars and events of the account. */
interface CalendarRepository

class CalendarRepositoryImpl(private val api: CalendarApi) : CalendarRepository
