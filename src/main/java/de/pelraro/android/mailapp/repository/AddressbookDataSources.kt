package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.definition.AddressbookApi

/** The address book kept in memory for the session. */
interface LocalAddressbookDataSource

class LocalAddressbookDataSourceImpl : LocalAddressbookDataSource

/** The address book calls of the server. */
interface RemoteAddressbookDataSource

class RemoteAddressbookDataSourceImpl(private val api: AddressbookApi) : RemoteAddressbookDataSource
