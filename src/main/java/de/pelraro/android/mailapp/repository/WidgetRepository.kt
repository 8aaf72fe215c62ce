package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.definition.MailListApi
import de.pelraro.android.mailapp.clean.CoroutineContextProvider

/** The inbox that a home-screen widget shows. */
class WidgetRepository(
    private val api: MailListApi,
    private val localMailListDataSource: LocalMailListDataSource,
    private val coroutineContextProvider: CoroutineContextProvider,
)
