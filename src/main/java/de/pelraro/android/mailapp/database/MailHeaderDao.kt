/*
 * Declares the reads, writes and deletes on the "headers" table. Every query and the delete filter
 * on mailMd5, so they touch only one account's rows. All of the methods suspend except
 * listMailsForWidget.
 */
package de.pelraro.android.mailapp.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import androidx.room.Upsert
import de.pelraro.android.mailapp.model.MailHeader

/** The cached mail headers of every account; MailHeaderDao_Impl is its generated code. */
@Dao
interface MailHeaderDao {

    /**
     * REPLACE removes any row with the same (mailMd5, globalUid) key before it inserts the new
     * header.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(headers: List<MailHeader>)

    /**
     * Rows are matched by primary key. A header with no stored row is skipped, not inserted.
     */
    @Update
    suspend fun update(vararg header: MailHeader)

    /**
     * Inserts each header, or updates it on a key conflict. The array has one row id per header,
     * with -1 where a row was updated.
     */
    @Upsert
    suspend fun upsertAll(headers: List<MailHeader>): LongArray

    /**
     * Newest first. uid breaks ties between equal timestamps in text order, so "10" sorts before
     * "9".
     */
    @Query("SELECT * FROM headers WHERE mailMd5 = :mailMd5 and folder = :globalFolderName ORDER BY rawInternalDateTS DESC, uid")
    suspend fun getMailHeadersFromCache(mailMd5: String, globalFolderName: String): List<MailHeader>

    // Blocking, for the home-screen widget.
    @Query("SELECT * FROM headers WHERE mailMd5 = :mailMd5 and globalUid IN (:globalUids)")
    fun listMailsForWidget(mailMd5: String, globalUids: List<String>): List<MailHeader>

    /**
     * Returns null when nothing matches. At most one row can match, since these two columns form
     * the primary key.
     */
    @Query("SELECT * FROM headers WHERE mailMd5 = :mailMd5 and globalUid = :globalUid")
    suspend fun getHeader(mailMd5: String, globalUid: String): MailHeader?

    @Query("SELECT * FROM headers WHERE mailMd5 = :mailMd5 and folder = :folder and uid in (:cachedUids) ORDER BY rawInternalDateTS DESC")
    suspend fun getAllFromByUidAndFolder(mailMd5: String, folder: String, cachedUids: List<String>): List<MailHeader>

    /**
     * Removes the account's rows for any of the given global uids. Uids that are not stored are
     * ignored.
     */
    @Query("DELETE FROM headers WHERE mailMd5 = :mailMd5 and globalUid IN (:globalUid)")
    suspend fun deleteHeaderByGlobalUid(mailMd5: String, vararg globalUid: String)
}
