package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.definition.ComposeApi

/** Sending mail, SMS, faxes and postcards, and drafts. */
class ComposeRepository(private val remoteDataSource: RemoteComposeDataSource)

interface RemoteComposeDataSource

class RemoteComposeDataSourceImpl(private val api: ComposeApi) : RemoteComposeDataSource
