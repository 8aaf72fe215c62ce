package de.pelraro.android.mailapp.cache

import androidx.room.Room
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.database.AppDatabase
import de.pelraro.android.mailapp.utilities.MyLog
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutputStream

/**
 * The app's caches of one account. Mail headers live in the Room database [db]; the file caches
 * (subclasses such as MailListCache) live in the app's cache folder under
 * "<cacheDir>/<mailMd5>/", so [clearUserCache] can drop everything of one account at once.
 */
open class Cache {

    // "<cacheDir>/<md5>/<dir>/<name>". dir may hold several levels ("mails/INBOX"). Nothing is
    // created here; the writers create missing folders.
    protected fun getFile(dir: String, name: String, md5: String): File =
        File(File(userDir(md5), dir), name)

    // Writes obj with Java serialization (MailListCache stores its JSON strings so), replacing
    // the file. A failure is logged and leaves no partial file behind.
    protected fun writeObject(file: File, obj: Any) {
        try {
            file.parentFile?.mkdirs()
            ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(obj) }
        } catch (e: IOException) {
            MyLog.e("Cache", "writeObject ${file.absolutePath} exception")
            MyLog.recordException(e)
            file.delete()
        }
    }

    // Stores the current time in milliseconds as the file's only content.
    protected fun writeTimestamp(file: File) {
        try {
            file.parentFile?.mkdirs()
            DataOutputStream(FileOutputStream(file)).use { it.writeLong(System.currentTimeMillis()) }
        } catch (e: IOException) {
            MyLog.e("Cache", "writeTimestamp ${file.absolutePath} exception")
            MyLog.recordException(e)
        }
    }

    // The time written by writeTimestamp, or -1 when the file does not exist. An unreadable file
    // throws; MailListCache turns that into -1 as well.
    protected fun getTimeStamp(file: File): Long {
        if (!file.exists()) {
            return -1L
        }
        return DataInputStream(FileInputStream(file)).use { it.readLong() }
    }

    // Headers and bodies of one folder, each in its own folder below "mails/<folder>" (the
    // folder name with its slashes already taken out by the caller).
    protected fun getHeaderFolder(folder: String, md5: String): File =
        File(File(userDir(md5), "mails/$folder"), "headers")

    protected fun getBodyFolder(folder: String, md5: String): File =
        File(File(userDir(md5), "mails/$folder"), "bodies")

    companion object {

        private const val DATABASE_NAME = "mail_cache.db"

        /** The Room database, opened on first use with the application context. */
        @JvmStatic
        val db: AppDatabase by lazy {
            Room.databaseBuilder(MailApp.getInstance().applicationContext, AppDatabase::class.java,
                DATABASE_NAME).build()
        }

        private fun userDir(md5: String): File =
            File(MailApp.getInstance().cacheDir, md5)

        /**
         * Drops everything cached for one account (on logout and removal): its folder of file
         * caches and its rows in the header table. An empty md5 does nothing, since the folder
         * would then be the whole cache folder.
         */
        @JvmStatic
        fun clearUserCache(md5: String) {
            if (md5.isEmpty()) {
                return
            }
            userDir(md5).deleteRecursively()
            try {
                db.openHelper.writableDatabase.delete("headers", "mailMd5 = ?", arrayOf(md5))
            } catch (e: Exception) {
                MyLog.e("Cache", "clearUserCache exception")
                MyLog.recordException(e)
            }
        }
    }
}
