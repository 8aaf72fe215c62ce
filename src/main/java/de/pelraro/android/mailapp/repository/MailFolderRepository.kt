package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.definition.MailFolderApi

/** The account's mail folders: from the server, kept in memory between screens. */
class MailFolderRepository(
    private val localDataSource: LocalMailFolderDataSource,
    private val remoteDataSource: RemoteMailFolderDataSource,
)

interface LocalMailFolderDataSource

class LocalMailFolderDataSourceImpl : LocalMailFolderDataSource

interface RemoteMailFolderDataSource

class RemoteMailFolderDataSourceImpl(private val api: MailFolderApi) : RemoteMailFolderDataSource
