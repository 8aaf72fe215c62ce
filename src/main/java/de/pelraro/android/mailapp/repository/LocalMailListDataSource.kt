package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.database.AppDatabase
import de.pelraro.android.mailapp.model.MailHeader

/** The mail headers cached in the Room database. */
interface LocalMailListDataSource {
    // widget: what the home-screen widget stores and reads (repository.WidgetRepository)
    /** Inserts new headers and replaces the cached ones with the same global uid. */
    suspend fun saveHeaders(headers: List<MailHeader>)

    /** The cached headers of these mails (blocking, for the home-screen widget). */
    fun getHeadersForWidget(mailMd5: String, globalUids: List<String>): List<MailHeader>
}

class LocalMailListDataSourceImpl(private val db: AppDatabase) : LocalMailListDataSource {
    // widget
    override suspend fun saveHeaders(headers: List<MailHeader>) {
        if (headers.isNotEmpty()) db.mailHeaderDao().upsertAll(headers)
    }

    override fun getHeadersForWidget(mailMd5: String, globalUids: List<String>): List<MailHeader> =
        if (globalUids.isEmpty()) emptyList() else db.mailHeaderDao().listMailsForWidget(mailMd5, globalUids)
}
