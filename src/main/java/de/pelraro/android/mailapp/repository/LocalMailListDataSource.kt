package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.database.AppDatabase
import de.pelraro.android.mailapp.model.MailHeader

/** The mail headers cached in the Room database (table "headers"), per account (mailMd5). */
interface LocalMailListDataSource {
    /** The cached headers of a folder, newest first. */
    suspend fun getHeaders(mailMd5: String, folder: String): List<MailHeader>

    suspend fun getHeader(mailMd5: String, globalUid: String): MailHeader?

    /** Inserts new headers and replaces the cached ones with the same global uid. */
    suspend fun saveHeaders(headers: List<MailHeader>)

    suspend fun deleteHeaders(mailMd5: String, globalUids: Collection<String>)

    /** The cached headers of these mails (blocking, for the home-screen widget). */
    fun getHeadersForWidget(mailMd5: String, globalUids: List<String>): List<MailHeader>
}

class LocalMailListDataSourceImpl(private val db: AppDatabase) : LocalMailListDataSource {
    private val dao
        get() = db.mailHeaderDao()

    override suspend fun getHeaders(mailMd5: String, folder: String): List<MailHeader> =
        dao.getMailHeadersFromCache(mailMd5, folder)

    override suspend fun getHeader(mailMd5: String, globalUid: String): MailHeader? = dao.getHeader(mailMd5, globalUid)

    override suspend fun saveHeaders(headers: List<MailHeader>) {
        if (headers.isNotEmpty()) dao.upsertAll(headers)
    }

    override suspend fun deleteHeaders(mailMd5: String, globalUids: Collection<String>) {
        // SQLite takes at most 999 parameters in one statement.
        globalUids.chunked(500).forEach { dao.deleteHeaderByGlobalUid(mailMd5, *it.toTypedArray()) }
    }

    override fun getHeadersForWidget(mailMd5: String, globalUids: List<String>): List<MailHeader> =
        dao.listMailsForWidget(mailMd5, globalUids)
}
