package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.database.AppDatabase

/** The mail headers cached in the Room database. */
interface LocalMailListDataSource

class LocalMailListDataSourceImpl(private val db: AppDatabase) : LocalMailListDataSource
