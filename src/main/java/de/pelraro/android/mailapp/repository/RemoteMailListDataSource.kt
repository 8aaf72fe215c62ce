package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.definition.MailListApi

/** The mail list calls of the server. */
interface RemoteMailListDataSource

class RemoteMailListDataSourceImpl(private val api: MailListApi) : RemoteMailListDataSource
