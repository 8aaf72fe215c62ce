/*
 * Ties the single "headers" table into Room's open, check and change-tracking steps.
 * createOpenHelper wraps a RoomOpenHelper delegate, at schema version 1 and with the same identity
 * hash that createAllTables stores, around the SQLite helper made by the configuration's factory.
 * Room calls createAllTables and then onCreate on an empty file, onValidateSchema to compare the
 * table it finds with the one expected, and onOpen, which stores the database and starts the
 * invalidation tracker. The tracker follows only "headers", so observers registered with Room hear
 * only of changes to that table. clearAllTables empties that table in a transaction and then
 * compacts the file.
 */
package de.pelraro.android.mailapp.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, written by hand in the shape Room's processor gives it
 * (the processor does not run in this build). Room.databaseBuilder finds it by name. It creates
 * and checks the one table "headers" of model.MailHeader and hands out MailHeaderDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so that the unlocked read in mailHeaderDao sees an instance that another thread
  // fully published inside the synchronized block.
  private volatile MailHeaderDao _mailHeaderDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 given to the delegate is the schema version the open helper records for the file. A
    // different number on a later open sends Room down its migration path, through onPreMigrate,
    // the migrations or dropAllTables, and onValidateSchema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column order and types follow the binds of MailHeaderDao_Impl: text columns for the
        // strings and the JSON of Converters, integers for the timestamp and the counts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `headers` (`mailMd5` TEXT NOT NULL, `uid` TEXT NOT NULL, `folder` TEXT NOT NULL, `globalUid` TEXT NOT NULL, `messageType` TEXT NOT NULL, `messageId` TEXT NOT NULL, `replyTo` TEXT NOT NULL, `replyToName` TEXT NOT NULL, `replyToArray` TEXT NOT NULL, `returnPath` TEXT NOT NULL, `originalTo` TEXT NOT NULL, `fromName` TEXT NOT NULL, `fromEmail` TEXT NOT NULL, `from` TEXT NOT NULL, `to` TEXT NOT NULL, `toArray` TEXT NOT NULL, `cc` TEXT NOT NULL, `ccArray` TEXT NOT NULL, `bcc` TEXT NOT NULL, `bccArray` TEXT NOT NULL, `rawInternalDateTS` INTEGER NOT NULL, `flags` TEXT NOT NULL, `subject` TEXT NOT NULL, `priority` INTEGER NOT NULL, `size` INTEGER NOT NULL, `viewSetting` TEXT NOT NULL, `attachmentCount` INTEGER NOT NULL, `attachmentInfo` TEXT NOT NULL, `inlineAttachmentInfo` TEXT NOT NULL, `trustedSender` TEXT NOT NULL, `initials` TEXT NOT NULL, `initialsColor` TEXT NOT NULL, `dkimAuthenticatedSender` TEXT NOT NULL, `dispositionNotification` TEXT NOT NULL, `expurgateType` TEXT NOT NULL, `pgpMimeEncrypted` TEXT NOT NULL, `smimeEncrypted` TEXT NOT NULL, `teaser` TEXT NOT NULL, PRIMARY KEY(`mailMd5`, `globalUid`))");
        // Room keeps its identity hash in a one-row table. The row always uses id 42, so INSERT OR
        // REPLACE overwrites that row and never adds a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash is what RoomOpenHelper compares on every open; a schema change needs
        // a new hash (and version), or an existing database fails the check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3874281e50f318c7991517d550726037')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only "headers" is dropped. room_master_table stays, and its row is rewritten when
        // createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `headers`");
        // mCallbacks holds the callbacks added on the database builder; the null check covers a
        // builder that added none. Each callback learns of the destructive migration after the
        // drop.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs after the tables exist on a new file, so the builder's callbacks can already write
        // to "headers".
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The open database is stored before the tracker is set up on it and before the builder's
        // onOpen callbacks run, so those callbacks already find this RoomDatabase usable.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room drops its full-text-search sync triggers before any migration. This schema declares
        // no full-text table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Compares the table found in the file with the one this class creates; a mismatch makes
      // Room refuse the database instead of reading wrong columns.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The capacity 38 equals the column count. HashMap rounds it up to 64 buckets with a
        // resize threshold of 48, so the 38 puts below never resize it.
        final HashMap<String, TableInfo.Column> _columnsHeaders = new HashMap<String, TableInfo.Column>(38);
        // The fourth argument is the column's position in the primary key: 1 for mailMd5, 2 for
        // globalUid and 0 for every other column, matching PRIMARY KEY(`mailMd5`, `globalUid`). A
        // file with the key columns in another order does not match.
        _columnsHeaders.put("mailMd5", new TableInfo.Column("mailMd5", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("folder", new TableInfo.Column("folder", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("globalUid", new TableInfo.Column("globalUid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("messageType", new TableInfo.Column("messageType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("replyTo", new TableInfo.Column("replyTo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("replyToName", new TableInfo.Column("replyToName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("replyToArray", new TableInfo.Column("replyToArray", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("returnPath", new TableInfo.Column("returnPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("originalTo", new TableInfo.Column("originalTo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("fromName", new TableInfo.Column("fromName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("fromEmail", new TableInfo.Column("fromEmail", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("from", new TableInfo.Column("from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("to", new TableInfo.Column("to", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("toArray", new TableInfo.Column("toArray", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("cc", new TableInfo.Column("cc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("ccArray", new TableInfo.Column("ccArray", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("bcc", new TableInfo.Column("bcc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("bccArray", new TableInfo.Column("bccArray", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("rawInternalDateTS", new TableInfo.Column("rawInternalDateTS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("flags", new TableInfo.Column("flags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("subject", new TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("viewSetting", new TableInfo.Column("viewSetting", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("attachmentCount", new TableInfo.Column("attachmentCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("attachmentInfo", new TableInfo.Column("attachmentInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("inlineAttachmentInfo", new TableInfo.Column("inlineAttachmentInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("trustedSender", new TableInfo.Column("trustedSender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("initials", new TableInfo.Column("initials", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("initialsColor", new TableInfo.Column("initialsColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("dkimAuthenticatedSender", new TableInfo.Column("dkimAuthenticatedSender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("dispositionNotification", new TableInfo.Column("dispositionNotification", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("expurgateType", new TableInfo.Column("expurgateType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("pgpMimeEncrypted", new TableInfo.Column("pgpMimeEncrypted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("smimeEncrypted", new TableInfo.Column("smimeEncrypted", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHeaders.put("teaser", new TableInfo.Column("teaser", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are declared, so the comparison below passes only when the
        // file's table has none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHeaders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHeaders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHeaders = new TableInfo("headers", _columnsHeaders, _foreignKeysHeaders, _indicesHeaders);
        // Reads the same kind of description from the file's own table. A table missing from the
        // file reads as one without columns, so it fails the comparison too.
        final TableInfo _existingHeaders = TableInfo.read(db, "headers");
        if (!_infoHeaders.equals(_existingHeaders)) {
          // The message names the table and its entity and prints both descriptions.
          // RoomOpenHelper puts this message into the exception it throws for an invalid result.
          return new RoomOpenHelper.ValidationResult(false, "headers(de.pelraro.android.mailapp.model.MailHeader).\n"
                  + " Expected:\n" + _infoHeaders + "\n"
                  + " Found:\n" + _existingHeaders);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3874281e50f318c7991517d550726037");
    // Only the file name from the configuration and the callback above are used. A null name opens
    // an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory given to the builder picks the SQLite implementation. The callback is what
    // creates, migrates and checks the schema when the helper first opens the file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so "headers" is the only table the tracker watches.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "headers");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because the
    // delete, checkpoint and VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes the rows but keeps the table and the identity row, so the next open still passes
      // validation.
      _db.execSQL("DELETE FROM `headers`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full write-ahead-log checkpoint copies the log back into
      // the main file so that VACUUM can shrink it. The cursor is closed at once because only the
      // side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer transaction
      // is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room compares the converters listed by MailHeaderDao_Impl.getRequiredConverters with the
    // ones given to the builder when it initializes.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MailHeaderDao.class, MailHeaderDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the list below are both empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // One DAO per database, made on first use.
  @Override
  public MailHeaderDao mailHeaderDao() {
    if (_mailHeaderDao != null) {
      return _mailHeaderDao;
    } else {
      synchronized(this) {
        // Checked again under the lock. Otherwise two threads that both saw null above could each
        // build a DAO, and one caller would keep a different instance.
        if(_mailHeaderDao == null) {
          _mailHeaderDao = new MailHeaderDao_Impl(this);
        }
        return _mailHeaderDao;
      }
    }
  }
}
