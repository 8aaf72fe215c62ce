package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.definition.StorageApi

/** The account's online storage: folders and files. */
class StorageRepository(private val dataSource: StorageDataSource)

interface StorageDataSource

class RemoteStorageDataSource(private val api: StorageApi) : StorageDataSource
