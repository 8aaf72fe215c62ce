package de.pelraro.android.mailapp.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import de.pelraro.android.mailapp.model.MailHeader

/**
 * The app's Room database: the cache of mail headers. Its generated code is AppDatabase_Impl,
 * written by hand in the style of MailHeaderDao_Impl because Room's processor does not run here;
 * a change of the entity needs the same change there, with a new version.
 */
@Database(entities = [MailHeader::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun mailHeaderDao(): MailHeaderDao
}
