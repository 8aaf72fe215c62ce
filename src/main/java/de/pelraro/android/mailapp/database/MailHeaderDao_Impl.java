/*
 * Stores mail header rows in the `headers` table and reads them back as MailHeader objects through
 * Room. The constructor builds three write adapters, and each one binds a MailHeader into 38
 * parameters in one fixed column order. insertAll, update and upsertAll pass their headers to
 * these adapters inside a single transaction on Room's coroutine executors. The read methods
 * acquire a pooled query, map each cursor row by column name into the MailHeader constructor
 * through the shared Converters instance, and release the query in finally. Both UPDATE statements
 * find a row by the pair mailMd5 and globalUid, and deleteHeaderByGlobalUid filters on mailMd5
 * plus a set of globalUid values.
 */
package de.pelraro.android.mailapp.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.pelraro.android.mailapp.model.AttachmentInfo;
import de.pelraro.android.mailapp.model.EmailNamePair;
import de.pelraro.android.mailapp.model.MailHeader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Turns off unchecked and deprecation warnings for the whole class; this has no effect at run
 * time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MailHeaderDao_Impl implements MailHeaderDao {
  // Every adapter, query and transaction below runs against this database. Each write method's own
  // beginTransaction nests inside any transaction the calling thread already holds.
  private final RoomDatabase __db;

  // Runs INSERT OR REPLACE for insertAll, so a header whose key is already stored replaces that
  // row instead of failing.
  private final EntityInsertionAdapter<MailHeader> __insertionAdapterOfMailHeader;

  // Runs UPDATE OR ABORT for update. A header whose key matches no row changes nothing and raises
  // no error.
  private final EntityDeletionOrUpdateAdapter<MailHeader> __updateAdapterOfMailHeader;

  // Pairs a plain INSERT with a plain UPDATE for upsertAll. The insert is tried first, and the
  // update runs only when the insert hits a unique-key conflict.
  private final EntityUpsertionAdapter<MailHeader> __upsertionAdapterOfMailHeader;

  // One instance is shared by every bind and every read, and it turns the list-valued fields into
  // strings and back. It is created here with new, so the database builder does not have to supply
  // it, and getRequiredConverters returns an empty list.
  private final Converters __converters = new Converters();

  // Builds all three adapters up front. Room compiles each adapter's SQL only the first time the
  // adapter is used, so constructing this object does not touch the database.
  public MailHeaderDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter used by insertAll. Its statement is compiled once and reused for each entity.
    this.__insertionAdapterOfMailHeader = new EntityInsertionAdapter<MailHeader>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a clash on a unique or primary key makes SQLite delete the old row and
        // insert the new one. The n-th name in the column list receives parameter n, so this list,
        // the 38 placeholders and the indexes in bind must change together.
        return "INSERT OR REPLACE INTO `headers` (`mailMd5`,`uid`,`folder`,`globalUid`,`messageType`,`messageId`,`replyTo`,`replyToName`,`replyToArray`,`returnPath`,`originalTo`,`fromName`,`fromEmail`,`from`,`to`,`toArray`,`cc`,`ccArray`,`bcc`,`bccArray`,`rawInternalDateTS`,`flags`,`subject`,`priority`,`size`,`viewSetting`,`attachmentCount`,`attachmentInfo`,`inlineAttachmentInfo`,`trustedSender`,`initials`,`initialsColor`,`dkimAuthenticatedSender`,`dispositionNotification`,`expurgateType`,`pgpMimeEncrypted`,`smimeEncrypted`,`teaser`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 38 placeholders from one header. For example, index 1 receives the mailMd5
      // value, index 9 the converted reply-to list and index 38 the teaser. A wrong index would
      // silently store a value in the wrong column.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MailHeader entity) {
        // On Android, bindString throws IllegalArgumentException for a null value. Every plain
        // string column bound here therefore needs a non-null getter result, or the insert fails
        // and the surrounding transaction rolls back.
        statement.bindString(1, entity.getMailMd5());
        statement.bindString(2, entity.getUid());
        statement.bindString(3, entity.getFolder());
        statement.bindString(4, entity.getGlobalUid());
        statement.bindString(5, entity.getMessageType());
        statement.bindString(6, entity.getMessageId());
        statement.bindString(7, entity.getReplyTo());
        statement.bindString(8, entity.getReplyToName());
        // A list converter may return null. That case is stored as SQL NULL through bindNull,
        // because bindString would reject it. The same pattern covers the to, cc and bcc lists and
        // both attachment lists.
        final String _tmp = __converters.fromEmailNamePairList(entity.getReplyToArray());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        // Columns 10 to 15 are plain strings taken straight from their getters, and they are
        // subject to the same non-null rule as the first eight columns.
        statement.bindString(10, entity.getReturnPath());
        statement.bindString(11, entity.getOriginalTo());
        statement.bindString(12, entity.getFromName());
        statement.bindString(13, entity.getFromEmail());
        statement.bindString(14, entity.getFrom());
        statement.bindString(15, entity.getTo());
        // Recipient list for column 16, converted and bound with the same null-to-NULL rule as the
        // reply-to list.
        final String _tmp_1 = __converters.fromEmailNamePairList(entity.getToArray());
        if (_tmp_1 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_1);
        }
        statement.bindString(17, entity.getCc());
        // Carbon-copy list for column 18, handled exactly like the other address lists.
        final String _tmp_2 = __converters.fromEmailNamePairList(entity.getCcArray());
        if (_tmp_2 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_2);
        }
        statement.bindString(19, entity.getBcc());
        // Blind-copy list for column 20. This is the last of the four address-pair list columns.
        final String _tmp_3 = __converters.fromEmailNamePairList(entity.getBccArray());
        if (_tmp_3 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_3);
        }
        // The timestamp is bound as a 64-bit integer. The read methods sort on this column, newest
        // first.
        statement.bindLong(21, entity.getRawInternalDateTS());
        // Unlike the other list columns, the flags string has no null branch and goes straight to
        // bindString. A null result from fromArrayList would therefore throw instead of storing
        // NULL.
        final String _tmp_4 = __converters.fromArrayList(entity.getFlags());
        statement.bindString(22, _tmp_4);
        statement.bindString(23, entity.getSubject());
        // Priority, size and attachment count are read as int values and widened to long for
        // binding. Any value written here therefore fits back into the getInt calls in the read
        // methods.
        statement.bindLong(24, entity.getPriority());
        statement.bindLong(25, entity.getSize());
        statement.bindString(26, entity.getViewSetting());
        statement.bindLong(27, entity.getAttachmentCount());
        // The regular attachment list for column 28 goes through fromAttachmentInfoList and is
        // stored as NULL when the converter returns null.
        final String _tmp_5 = __converters.fromAttachmentInfoList(entity.getAttachmentInfo());
        if (_tmp_5 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_5);
        }
        // The inline attachment list uses the same converter as the regular list, but it is stored
        // in its own column, 29.
        final String _tmp_6 = __converters.fromAttachmentInfoList(entity.getInlineAttachmentInfo());
        if (_tmp_6 == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _tmp_6);
        }
        // Columns 30 to 38 are plain strings. They follow the same non-null rule as every other
        // bindString call.
        statement.bindString(30, entity.getTrustedSender());
        statement.bindString(31, entity.getInitials());
        statement.bindString(32, entity.getInitialsColor());
        statement.bindString(33, entity.getDkimAuthenticatedSender());
        statement.bindString(34, entity.getDispositionNotification());
        statement.bindString(35, entity.getExpurgateType());
        statement.bindString(36, entity.getPgpMimeEncrypted());
        statement.bindString(37, entity.getSmimeEncrypted());
        // The teaser takes index 38, the last placeholder. One more column would need a new
        // placeholder in createQuery and a matching bind here.
        statement.bindString(38, entity.getTeaser());
      }
    };
    // Update adapter used by update. For each entity, Room binds the parameters and runs
    // executeUpdateDelete.
    this.__updateAdapterOfMailHeader = new EntityDeletionOrUpdateAdapter<MailHeader>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // All 38 columns are rewritten, including mailMd5 and globalUid, and the WHERE clause
        // picks the target row by the same two values. For example, a header with key m/g rewrites
        // only row m/g, with its key set to m/g again. OR ABORT undoes this statement's changes if
        // a constraint fails.
        return "UPDATE OR ABORT `headers` SET `mailMd5` = ?,`uid` = ?,`folder` = ?,`globalUid` = ?,`messageType` = ?,`messageId` = ?,`replyTo` = ?,`replyToName` = ?,`replyToArray` = ?,`returnPath` = ?,`originalTo` = ?,`fromName` = ?,`fromEmail` = ?,`from` = ?,`to` = ?,`toArray` = ?,`cc` = ?,`ccArray` = ?,`bcc` = ?,`bccArray` = ?,`rawInternalDateTS` = ?,`flags` = ?,`subject` = ?,`priority` = ?,`size` = ?,`viewSetting` = ?,`attachmentCount` = ?,`attachmentInfo` = ?,`inlineAttachmentInfo` = ?,`trustedSender` = ?,`initials` = ?,`initialsColor` = ?,`dkimAuthenticatedSender` = ?,`dispositionNotification` = ?,`expurgateType` = ?,`pgpMimeEncrypted` = ?,`smimeEncrypted` = ?,`teaser` = ? WHERE `mailMd5` = ? AND `globalUid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MailHeader entity) {
        // Parameters 1 to 38 follow the same order as the insert statement, so the SET clause
        // lines up with the insert's column list.
        statement.bindString(1, entity.getMailMd5());
        statement.bindString(2, entity.getUid());
        statement.bindString(3, entity.getFolder());
        statement.bindString(4, entity.getGlobalUid());
        statement.bindString(5, entity.getMessageType());
        statement.bindString(6, entity.getMessageId());
        statement.bindString(7, entity.getReplyTo());
        statement.bindString(8, entity.getReplyToName());
        // Converted reply-to list, with NULL standing in for a null converter result, as in the
        // insert adapter.
        final String _tmp = __converters.fromEmailNamePairList(entity.getReplyToArray());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        // Plain string columns, so the non-null rule of bindString applies here as well.
        statement.bindString(10, entity.getReturnPath());
        statement.bindString(11, entity.getOriginalTo());
        statement.bindString(12, entity.getFromName());
        statement.bindString(13, entity.getFromEmail());
        statement.bindString(14, entity.getFrom());
        statement.bindString(15, entity.getTo());
        // Recipient list, converted and null-checked before binding.
        final String _tmp_1 = __converters.fromEmailNamePairList(entity.getToArray());
        if (_tmp_1 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_1);
        }
        statement.bindString(17, entity.getCc());
        // Carbon-copy list, bound the same way as the other address lists.
        final String _tmp_2 = __converters.fromEmailNamePairList(entity.getCcArray());
        if (_tmp_2 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_2);
        }
        statement.bindString(19, entity.getBcc());
        // Blind-copy list, bound the same way as the other address lists.
        final String _tmp_3 = __converters.fromEmailNamePairList(entity.getBccArray());
        if (_tmp_3 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_3);
        }
        statement.bindLong(21, entity.getRawInternalDateTS());
        // Flags are bound without a null branch here too, so the converter has to return a string.
        final String _tmp_4 = __converters.fromArrayList(entity.getFlags());
        statement.bindString(22, _tmp_4);
        statement.bindString(23, entity.getSubject());
        statement.bindLong(24, entity.getPriority());
        statement.bindLong(25, entity.getSize());
        statement.bindString(26, entity.getViewSetting());
        statement.bindLong(27, entity.getAttachmentCount());
        // Regular attachment list, stored as NULL when the converter returns null.
        final String _tmp_5 = __converters.fromAttachmentInfoList(entity.getAttachmentInfo());
        if (_tmp_5 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_5);
        }
        // Inline attachment list, converted with the same method as the regular list.
        final String _tmp_6 = __converters.fromAttachmentInfoList(entity.getInlineAttachmentInfo());
        if (_tmp_6 == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _tmp_6);
        }
        // Columns 30 to 38 again, in the same order as the SET clause.
        statement.bindString(30, entity.getTrustedSender());
        statement.bindString(31, entity.getInitials());
        statement.bindString(32, entity.getInitialsColor());
        statement.bindString(33, entity.getDkimAuthenticatedSender());
        statement.bindString(34, entity.getDispositionNotification());
        statement.bindString(35, entity.getExpurgateType());
        statement.bindString(36, entity.getPgpMimeEncrypted());
        statement.bindString(37, entity.getSmimeEncrypted());
        statement.bindString(38, entity.getTeaser());
        // Parameters 39 and 40 fill the WHERE clause. They repeat the key values already bound at
        // indexes 1 and 4, so the row is found by the key the entity carries.
        statement.bindString(39, entity.getMailMd5());
        statement.bindString(40, entity.getGlobalUid());
      }
    };
    // Wraps a plain insert adapter and a plain update adapter. For each entity, the upsertion
    // adapter tries the insert and falls back to the update only when the insert fails on a unique
    // constraint. Any other failure propagates.
    this.__upsertionAdapterOfMailHeader = new EntityUpsertionAdapter<MailHeader>(new EntityInsertionAdapter<MailHeader>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // This INSERT has no OR REPLACE on purpose. A key clash must raise an exception so the
        // upsertion adapter can switch to the update. With OR REPLACE the clash would be settled
        // silently and the update path would never run.
        return "INSERT INTO `headers` (`mailMd5`,`uid`,`folder`,`globalUid`,`messageType`,`messageId`,`replyTo`,`replyToName`,`replyToArray`,`returnPath`,`originalTo`,`fromName`,`fromEmail`,`from`,`to`,`toArray`,`cc`,`ccArray`,`bcc`,`bccArray`,`rawInternalDateTS`,`flags`,`subject`,`priority`,`size`,`viewSetting`,`attachmentCount`,`attachmentInfo`,`inlineAttachmentInfo`,`trustedSender`,`initials`,`initialsColor`,`dkimAuthenticatedSender`,`dispositionNotification`,`expurgateType`,`pgpMimeEncrypted`,`smimeEncrypted`,`teaser`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the same 38 parameters in the same order as the insert adapter above.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MailHeader entity) {
        statement.bindString(1, entity.getMailMd5());
        statement.bindString(2, entity.getUid());
        statement.bindString(3, entity.getFolder());
        statement.bindString(4, entity.getGlobalUid());
        statement.bindString(5, entity.getMessageType());
        statement.bindString(6, entity.getMessageId());
        statement.bindString(7, entity.getReplyTo());
        statement.bindString(8, entity.getReplyToName());
        // Same null-to-NULL handling for the converted reply-to list.
        final String _tmp = __converters.fromEmailNamePairList(entity.getReplyToArray());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        statement.bindString(10, entity.getReturnPath());
        statement.bindString(11, entity.getOriginalTo());
        statement.bindString(12, entity.getFromName());
        statement.bindString(13, entity.getFromEmail());
        statement.bindString(14, entity.getFrom());
        statement.bindString(15, entity.getTo());
        // Recipient list, bound with the same rule as the other address lists.
        final String _tmp_1 = __converters.fromEmailNamePairList(entity.getToArray());
        if (_tmp_1 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_1);
        }
        statement.bindString(17, entity.getCc());
        // Carbon-copy list, bound with the same rule as the other address lists.
        final String _tmp_2 = __converters.fromEmailNamePairList(entity.getCcArray());
        if (_tmp_2 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_2);
        }
        statement.bindString(19, entity.getBcc());
        // Blind-copy list, bound with the same rule as the other address lists.
        final String _tmp_3 = __converters.fromEmailNamePairList(entity.getBccArray());
        if (_tmp_3 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_3);
        }
        statement.bindLong(21, entity.getRawInternalDateTS());
        // Flags are bound with no null branch, as in every other adapter.
        final String _tmp_4 = __converters.fromArrayList(entity.getFlags());
        statement.bindString(22, _tmp_4);
        statement.bindString(23, entity.getSubject());
        statement.bindLong(24, entity.getPriority());
        statement.bindLong(25, entity.getSize());
        statement.bindString(26, entity.getViewSetting());
        statement.bindLong(27, entity.getAttachmentCount());
        // Both attachment lists go through fromAttachmentInfoList, with a null result stored as
        // NULL.
        final String _tmp_5 = __converters.fromAttachmentInfoList(entity.getAttachmentInfo());
        if (_tmp_5 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_5);
        }
        final String _tmp_6 = __converters.fromAttachmentInfoList(entity.getInlineAttachmentInfo());
        if (_tmp_6 == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _tmp_6);
        }
        // The remaining nine string columns close out the 38 parameters.
        statement.bindString(30, entity.getTrustedSender());
        statement.bindString(31, entity.getInitials());
        statement.bindString(32, entity.getInitialsColor());
        statement.bindString(33, entity.getDkimAuthenticatedSender());
        statement.bindString(34, entity.getDispositionNotification());
        statement.bindString(35, entity.getExpurgateType());
        statement.bindString(36, entity.getPgpMimeEncrypted());
        statement.bindString(37, entity.getSmimeEncrypted());
        statement.bindString(38, entity.getTeaser());
      }
    }, new EntityDeletionOrUpdateAdapter<MailHeader>(__db) {
      // Update half of the upsert. It runs only for entities whose insert hit a unique-key
      // conflict.
      @Override
      @NonNull
      protected String createQuery() {
        // A plain UPDATE uses SQLite's default conflict handling, which is ABORT, so it behaves
        // like the OR ABORT statement in the update adapter. The WHERE clause again locates the
        // row by mailMd5 and globalUid.
        return "UPDATE `headers` SET `mailMd5` = ?,`uid` = ?,`folder` = ?,`globalUid` = ?,`messageType` = ?,`messageId` = ?,`replyTo` = ?,`replyToName` = ?,`replyToArray` = ?,`returnPath` = ?,`originalTo` = ?,`fromName` = ?,`fromEmail` = ?,`from` = ?,`to` = ?,`toArray` = ?,`cc` = ?,`ccArray` = ?,`bcc` = ?,`bccArray` = ?,`rawInternalDateTS` = ?,`flags` = ?,`subject` = ?,`priority` = ?,`size` = ?,`viewSetting` = ?,`attachmentCount` = ?,`attachmentInfo` = ?,`inlineAttachmentInfo` = ?,`trustedSender` = ?,`initials` = ?,`initialsColor` = ?,`dkimAuthenticatedSender` = ?,`dispositionNotification` = ?,`expurgateType` = ?,`pgpMimeEncrypted` = ?,`smimeEncrypted` = ?,`teaser` = ? WHERE `mailMd5` = ? AND `globalUid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MailHeader entity) {
        // Same 1-to-38 order as every other statement in this class, so a column change must be
        // made in all six bind methods.
        statement.bindString(1, entity.getMailMd5());
        statement.bindString(2, entity.getUid());
        statement.bindString(3, entity.getFolder());
        statement.bindString(4, entity.getGlobalUid());
        statement.bindString(5, entity.getMessageType());
        statement.bindString(6, entity.getMessageId());
        statement.bindString(7, entity.getReplyTo());
        statement.bindString(8, entity.getReplyToName());
        // Converted reply-to list, stored as NULL when the converter returns null.
        final String _tmp = __converters.fromEmailNamePairList(entity.getReplyToArray());
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp);
        }
        statement.bindString(10, entity.getReturnPath());
        statement.bindString(11, entity.getOriginalTo());
        statement.bindString(12, entity.getFromName());
        statement.bindString(13, entity.getFromEmail());
        statement.bindString(14, entity.getFrom());
        statement.bindString(15, entity.getTo());
        // Recipient list, handled the same way.
        final String _tmp_1 = __converters.fromEmailNamePairList(entity.getToArray());
        if (_tmp_1 == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, _tmp_1);
        }
        statement.bindString(17, entity.getCc());
        // Carbon-copy list, handled the same way.
        final String _tmp_2 = __converters.fromEmailNamePairList(entity.getCcArray());
        if (_tmp_2 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_2);
        }
        statement.bindString(19, entity.getBcc());
        // Blind-copy list, handled the same way.
        final String _tmp_3 = __converters.fromEmailNamePairList(entity.getBccArray());
        if (_tmp_3 == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, _tmp_3);
        }
        statement.bindLong(21, entity.getRawInternalDateTS());
        // Flags are bound directly; a null converter result would throw here.
        final String _tmp_4 = __converters.fromArrayList(entity.getFlags());
        statement.bindString(22, _tmp_4);
        statement.bindString(23, entity.getSubject());
        statement.bindLong(24, entity.getPriority());
        statement.bindLong(25, entity.getSize());
        statement.bindString(26, entity.getViewSetting());
        statement.bindLong(27, entity.getAttachmentCount());
        // Regular and inline attachment lists, each stored as NULL when the converter returns
        // null.
        final String _tmp_5 = __converters.fromAttachmentInfoList(entity.getAttachmentInfo());
        if (_tmp_5 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_5);
        }
        final String _tmp_6 = __converters.fromAttachmentInfoList(entity.getInlineAttachmentInfo());
        if (_tmp_6 == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _tmp_6);
        }
        // Plain string columns 30 to 38.
        statement.bindString(30, entity.getTrustedSender());
        statement.bindString(31, entity.getInitials());
        statement.bindString(32, entity.getInitialsColor());
        statement.bindString(33, entity.getDkimAuthenticatedSender());
        statement.bindString(34, entity.getDispositionNotification());
        statement.bindString(35, entity.getExpurgateType());
        statement.bindString(36, entity.getPgpMimeEncrypted());
        statement.bindString(37, entity.getSmimeEncrypted());
        statement.bindString(38, entity.getTeaser());
        // The key values fill the WHERE parameters 39 and 40, so the update hits the row the
        // failed insert clashed with, provided that clash was on this key.
        statement.bindString(39, entity.getMailMd5());
        statement.bindString(40, entity.getGlobalUid());
      }
    });
  }

  // Writes the whole list in one transaction: either every header is stored or, if any insert
  // throws, none are. An empty list commits an empty transaction. The suspend result is Unit.
  @Override
  public Object insertAll(final List<MailHeader> headers,
      final Continuation<? super Unit> $completion) {
    // With true, Room runs the callable on its transaction dispatcher. If the current thread
    // already holds a transaction, Room calls it directly instead.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Opens the transaction (nested, if the thread already has one) so that the inserts commit
        // or roll back together.
        __db.beginTransaction();
        try {
          // Binds and runs the cached INSERT OR REPLACE once per header, in list order. A later
          // header with the same key as an earlier one replaces it.
          __insertionAdapterOfMailHeader.insert(headers);
          // This must run after the last insert and before endTransaction. Otherwise
          // endTransaction rolls back every insert in the batch.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Always closes the transaction. If an exception skipped setTransactionSuccessful, the
          // work is rolled back and the exception reaches the caller.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites the stored rows for each header in the array, inside one transaction. Headers whose
  // key is not stored are skipped without error.
  @Override
  public Object update(final MailHeader[] header, final Continuation<? super Unit> $completion) {
    // Runs on Room's transaction dispatcher, as insertAll does.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds and runs the UPDATE once per array element. Room adds up the affected-row
          // counts, but this method discards the total, so a caller cannot tell whether any row
          // matched.
          __updateAdapterOfMailHeader.handleMultiple(header);
          // Reached only when every update has run without throwing; an ABORT on any element skips
          // it and rolls back the whole batch.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts new headers and updates the ones whose key already exists, all in one transaction. It
  // returns one number per header, in list order.
  @Override
  public Object upsertAll(final List<MailHeader> headers,
      final Continuation<? super long[]> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<long[]>() {
      @Override
      @NonNull
      public long[] call() throws Exception {
        // One transaction covers every insert attempt and every fallback update, so a failure on
        // one header undoes the rest.
        __db.beginTransaction();
        try {
          // For each header, the adapter tries the plain INSERT. It catches only a
          // unique-constraint failure and runs the UPDATE in that case. Any other exception ends
          // the loop and rolls the batch back.
          final long[] _result = __upsertionAdapterOfMailHeader.upsertAndReturnIdsArray(headers);
          __db.setTransactionSuccessful();
          // The array is returned only after the commit is marked, so the caller never sees ids
          // from a rolled-back batch.
          return _result;
        } finally {
          // Ends the transaction and commits only if setTransactionSuccessful was reached.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Lists every header in one folder, newest first. The third parameter is matched against the
  // folder column. The result is a non-null, possibly empty list.
  @Override
  public Object getMailHeadersFromCache(final String mailMd5, final String globalFolderName,
      final Continuation<? super List<MailHeader>> $completion) {
    // Sorts by timestamp descending, with uid ascending as the tie-break. For example, timestamps
    // 300, 200, 200 give the 300 row first and then the two 200 rows ordered by uid. Because uid
    // is bound and read as a string, a text comparison would put "10" before "9".
    final String _sql = "SELECT * FROM headers WHERE mailMd5 = ? and folder = ? ORDER BY rawInternalDateTS DESC, uid";
    // Takes a pooled statement with two argument slots. It must be released once, which happens in
    // the finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments are bound on the caller's thread before any work is dispatched. The callable only
    // runs the query.
    _statement.bindString(_argIndex, mailMd5);
    _argIndex = 2;
    _statement.bindString(_argIndex, globalFolderName);
    // Passed to CoroutinesRoom.execute so that cancelling the coroutine can cancel the running
    // query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction: the read runs on Room's query dispatcher, or directly if the
    // thread already holds a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MailHeader>>() {
      @Override
      @NonNull
      public List<MailHeader> call() throws Exception {
        // maybeCopy is false, so the cursor is used directly instead of being copied into memory
        // first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because SELECT * does not promise a column order.
          // getColumnIndexOrThrow throws IllegalArgumentException if a name is missing, which
          // fails the read before any row is mapped.
          final int _cursorIndexOfMailMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mailMd5");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
          final int _cursorIndexOfGlobalUid = CursorUtil.getColumnIndexOrThrow(_cursor, "globalUid");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final int _cursorIndexOfReplyToName = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToName");
          final int _cursorIndexOfReplyToArray = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToArray");
          final int _cursorIndexOfReturnPath = CursorUtil.getColumnIndexOrThrow(_cursor, "returnPath");
          final int _cursorIndexOfOriginalTo = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTo");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfFromEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "fromEmail");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
          final int _cursorIndexOfToArray = CursorUtil.getColumnIndexOrThrow(_cursor, "toArray");
          final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _cursorIndexOfCcArray = CursorUtil.getColumnIndexOrThrow(_cursor, "ccArray");
          final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          final int _cursorIndexOfBccArray = CursorUtil.getColumnIndexOrThrow(_cursor, "bccArray");
          final int _cursorIndexOfRawInternalDateTS = CursorUtil.getColumnIndexOrThrow(_cursor, "rawInternalDateTS");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfViewSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "viewSetting");
          final int _cursorIndexOfAttachmentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentCount");
          final int _cursorIndexOfAttachmentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentInfo");
          final int _cursorIndexOfInlineAttachmentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "inlineAttachmentInfo");
          final int _cursorIndexOfTrustedSender = CursorUtil.getColumnIndexOrThrow(_cursor, "trustedSender");
          final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
          final int _cursorIndexOfInitialsColor = CursorUtil.getColumnIndexOrThrow(_cursor, "initialsColor");
          final int _cursorIndexOfDkimAuthenticatedSender = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimAuthenticatedSender");
          final int _cursorIndexOfDispositionNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "dispositionNotification");
          final int _cursorIndexOfExpurgateType = CursorUtil.getColumnIndexOrThrow(_cursor, "expurgateType");
          final int _cursorIndexOfPgpMimeEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "pgpMimeEncrypted");
          final int _cursorIndexOfSmimeEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "smimeEncrypted");
          final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
          // Sizes the list to the cursor's row count, so adding rows does not grow the backing
          // array.
          final List<MailHeader> _result = new ArrayList<MailHeader>(_cursor.getCount());
          // Each pass maps one row into a MailHeader. An empty result skips the loop and returns
          // an empty list.
          while (_cursor.moveToNext()) {
            final MailHeader _item;
            final String _tmpMailMd5;
            // The plain string columns are read with getString and no isNull check, and the values
            // go straight into the constructor.
            _tmpMailMd5 = _cursor.getString(_cursorIndexOfMailMd5);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpFolder;
            _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
            final String _tmpGlobalUid;
            _tmpGlobalUid = _cursor.getString(_cursorIndexOfGlobalUid);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpReplyTo;
            _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            final String _tmpReplyToName;
            _tmpReplyToName = _cursor.getString(_cursorIndexOfReplyToName);
            final List<EmailNamePair> _tmpReplyToArray;
            final String _tmp;
            // SQL NULL in the reply-to column is passed to the converter as a null string rather
            // than read with getString.
            if (_cursor.isNull(_cursorIndexOfReplyToArray)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReplyToArray);
            }
            // The converter turns the stored string, or null, back into the list of address pairs.
            _tmpReplyToArray = __converters.toEmailNamePairList(_tmp);
            // If the converter yields null, the IllegalStateException leaves the loop and the
            // cursor is closed in finally, so one bad row fails the whole call and no partial list
            // is returned.
            if (_tmpReplyToArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final String _tmpReturnPath;
            _tmpReturnPath = _cursor.getString(_cursorIndexOfReturnPath);
            final String _tmpOriginalTo;
            _tmpOriginalTo = _cursor.getString(_cursorIndexOfOriginalTo);
            final String _tmpFromName;
            _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            final String _tmpFromEmail;
            _tmpFromEmail = _cursor.getString(_cursorIndexOfFromEmail);
            final String _tmpFrom;
            _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            final String _tmpTo;
            _tmpTo = _cursor.getString(_cursorIndexOfTo);
            // Recipient list: same null check, conversion and non-null requirement as the reply-to
            // list.
            final List<EmailNamePair> _tmpToArray;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfToArray)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfToArray);
            }
            _tmpToArray = __converters.toEmailNamePairList(_tmp_1);
            if (_tmpToArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final String _tmpCc;
            _tmpCc = _cursor.getString(_cursorIndexOfCc);
            // Carbon-copy list, decoded and checked the same way.
            final List<EmailNamePair> _tmpCcArray;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCcArray)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCcArray);
            }
            _tmpCcArray = __converters.toEmailNamePairList(_tmp_2);
            if (_tmpCcArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final String _tmpBcc;
            _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
            // Blind-copy list, decoded and checked the same way.
            final List<EmailNamePair> _tmpBccArray;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfBccArray)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfBccArray);
            }
            _tmpBccArray = __converters.toEmailNamePairList(_tmp_3);
            if (_tmpBccArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final long _tmpRawInternalDateTS;
            // The timestamp is read as a long, matching the bindLong used when writing.
            _tmpRawInternalDateTS = _cursor.getLong(_cursorIndexOfRawInternalDateTS);
            final ArrayList<String> _tmpFlags;
            final String _tmp_4;
            // Flags are read with no isNull check and passed to fromString. Its result goes into
            // the constructor without the null check applied to the other lists.
            _tmp_4 = _cursor.getString(_cursorIndexOfFlags);
            _tmpFlags = __converters.fromString(_tmp_4);
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            final int _tmpPriority;
            // Priority, size and attachment count are read with getInt. Values written through
            // this class started as ints, so they fit.
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            final String _tmpViewSetting;
            _tmpViewSetting = _cursor.getString(_cursorIndexOfViewSetting);
            final int _tmpAttachmentCount;
            _tmpAttachmentCount = _cursor.getInt(_cursorIndexOfAttachmentCount);
            // Regular attachment list: a NULL column becomes a null input, and a null output
            // throws IllegalStateException.
            final List<AttachmentInfo> _tmpAttachmentInfo;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAttachmentInfo)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAttachmentInfo);
            }
            _tmpAttachmentInfo = __converters.toAttachmentInfoList(_tmp_5);
            if (_tmpAttachmentInfo == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.AttachmentInfo>', but it was NULL.");
            }
            // Inline attachment list, decoded and checked the same way as the regular list.
            final List<AttachmentInfo> _tmpInlineAttachmentInfo;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfInlineAttachmentInfo)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfInlineAttachmentInfo);
            }
            _tmpInlineAttachmentInfo = __converters.toAttachmentInfoList(_tmp_6);
            if (_tmpInlineAttachmentInfo == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.AttachmentInfo>', but it was NULL.");
            }
            // The last nine string columns are read without conversion.
            final String _tmpTrustedSender;
            _tmpTrustedSender = _cursor.getString(_cursorIndexOfTrustedSender);
            final String _tmpInitials;
            _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
            final String _tmpInitialsColor;
            _tmpInitialsColor = _cursor.getString(_cursorIndexOfInitialsColor);
            final String _tmpDkimAuthenticatedSender;
            _tmpDkimAuthenticatedSender = _cursor.getString(_cursorIndexOfDkimAuthenticatedSender);
            final String _tmpDispositionNotification;
            _tmpDispositionNotification = _cursor.getString(_cursorIndexOfDispositionNotification);
            final String _tmpExpurgateType;
            _tmpExpurgateType = _cursor.getString(_cursorIndexOfExpurgateType);
            final String _tmpPgpMimeEncrypted;
            _tmpPgpMimeEncrypted = _cursor.getString(_cursorIndexOfPgpMimeEncrypted);
            final String _tmpSmimeEncrypted;
            _tmpSmimeEncrypted = _cursor.getString(_cursorIndexOfSmimeEncrypted);
            final String _tmpTeaser;
            _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
            // The constructor arguments follow the table's column order. A new column needs a new
            // read here and in the three other read methods.
            _item = new MailHeader(_tmpMailMd5,_tmpUid,_tmpFolder,_tmpGlobalUid,_tmpMessageType,_tmpMessageId,_tmpReplyTo,_tmpReplyToName,_tmpReplyToArray,_tmpReturnPath,_tmpOriginalTo,_tmpFromName,_tmpFromEmail,_tmpFrom,_tmpTo,_tmpToArray,_tmpCc,_tmpCcArray,_tmpBcc,_tmpBccArray,_tmpRawInternalDateTS,_tmpFlags,_tmpSubject,_tmpPriority,_tmpSize,_tmpViewSetting,_tmpAttachmentCount,_tmpAttachmentInfo,_tmpInlineAttachmentInfo,_tmpTrustedSender,_tmpInitials,_tmpInitialsColor,_tmpDkimAuthenticatedSender,_tmpDispositionNotification,_tmpExpurgateType,_tmpPgpMimeEncrypted,_tmpSmimeEncrypted,_tmpTeaser);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled statement is released, and this happens whether
          // the mapping succeeded or threw.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // A blocking variant that runs the query on the caller's thread, with no coroutine. It returns
  // every header stored under mailMd5 whose globalUid is in the given list. Room rejects the call
  // on the main thread unless the database was built to allow that.
  @Override
  public List<MailHeader> listMailsForWidget(final String mailMd5,
      final List<String> globalUids) {
    // The SQL is rebuilt on every call because the number of placeholders in the IN list follows
    // the size of the list.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM headers WHERE mailMd5 = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and globalUid IN (");
    final int _inputSize = globalUids.size();
    // Appends one comma-separated ? per uid. With three uids the query ends "globalUid IN
    // (?,?,?)". An empty list gives "IN ()", which SQLite accepts and which matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One slot for mailMd5 plus one per uid. For example, three uids give four arguments.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // mailMd5 takes slot 1, so the uids start at slot 2.
    _statement.bindString(_argIndex, mailMd5);
    _argIndex = 2;
    // Binds the uids in list order. A uid listed twice takes two slots but still matches its row
    // only once.
    for (String _item : globalUids) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    // Throws if called inside a suspending Room transaction, where a blocking query on this thread
    // could deadlock against the transaction's own thread.
    __db.assertNotSuspendingTransaction();
    // Runs synchronously without a cancellation signal, so the call cannot be cancelled once it
    // starts.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Name-based column lookup, as in getMailHeadersFromCache. A missing column throws before
      // any row is read.
      final int _cursorIndexOfMailMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mailMd5");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
      final int _cursorIndexOfGlobalUid = CursorUtil.getColumnIndexOrThrow(_cursor, "globalUid");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
      final int _cursorIndexOfReplyToName = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToName");
      final int _cursorIndexOfReplyToArray = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToArray");
      final int _cursorIndexOfReturnPath = CursorUtil.getColumnIndexOrThrow(_cursor, "returnPath");
      final int _cursorIndexOfOriginalTo = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTo");
      final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
      final int _cursorIndexOfFromEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "fromEmail");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
      final int _cursorIndexOfToArray = CursorUtil.getColumnIndexOrThrow(_cursor, "toArray");
      final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
      final int _cursorIndexOfCcArray = CursorUtil.getColumnIndexOrThrow(_cursor, "ccArray");
      final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
      final int _cursorIndexOfBccArray = CursorUtil.getColumnIndexOrThrow(_cursor, "bccArray");
      final int _cursorIndexOfRawInternalDateTS = CursorUtil.getColumnIndexOrThrow(_cursor, "rawInternalDateTS");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfViewSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "viewSetting");
      final int _cursorIndexOfAttachmentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentCount");
      final int _cursorIndexOfAttachmentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentInfo");
      final int _cursorIndexOfInlineAttachmentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "inlineAttachmentInfo");
      final int _cursorIndexOfTrustedSender = CursorUtil.getColumnIndexOrThrow(_cursor, "trustedSender");
      final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
      final int _cursorIndexOfInitialsColor = CursorUtil.getColumnIndexOrThrow(_cursor, "initialsColor");
      final int _cursorIndexOfDkimAuthenticatedSender = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimAuthenticatedSender");
      final int _cursorIndexOfDispositionNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "dispositionNotification");
      final int _cursorIndexOfExpurgateType = CursorUtil.getColumnIndexOrThrow(_cursor, "expurgateType");
      final int _cursorIndexOfPgpMimeEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "pgpMimeEncrypted");
      final int _cursorIndexOfSmimeEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "smimeEncrypted");
      final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
      // Presized from the row count. The query has no ORDER BY, so the order of the rows is
      // whatever SQLite produces, not the order of globalUids.
      final List<MailHeader> _result = new ArrayList<MailHeader>(_cursor.getCount());
      // Each row becomes one MailHeader; if nothing matches, an empty list is returned.
      while (_cursor.moveToNext()) {
        final MailHeader _item_1;
        final String _tmpMailMd5;
        _tmpMailMd5 = _cursor.getString(_cursorIndexOfMailMd5);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpFolder;
        _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
        final String _tmpGlobalUid;
        _tmpGlobalUid = _cursor.getString(_cursorIndexOfGlobalUid);
        final String _tmpMessageType;
        _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
        final String _tmpMessageId;
        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        final String _tmpReplyTo;
        _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
        final String _tmpReplyToName;
        _tmpReplyToName = _cursor.getString(_cursorIndexOfReplyToName);
        final List<EmailNamePair> _tmpReplyToArray;
        final String _tmp;
        // A NULL reply-to column is handed to the converter as null, and a null converter result
        // throws below.
        if (_cursor.isNull(_cursorIndexOfReplyToArray)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfReplyToArray);
        }
        _tmpReplyToArray = __converters.toEmailNamePairList(_tmp);
        // One undecodable list fails the whole call with IllegalStateException after the cursor is
        // closed in finally.
        if (_tmpReplyToArray == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
        }
        final String _tmpReturnPath;
        _tmpReturnPath = _cursor.getString(_cursorIndexOfReturnPath);
        final String _tmpOriginalTo;
        _tmpOriginalTo = _cursor.getString(_cursorIndexOfOriginalTo);
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        final String _tmpFromEmail;
        _tmpFromEmail = _cursor.getString(_cursorIndexOfFromEmail);
        final String _tmpFrom;
        _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        final String _tmpTo;
        _tmpTo = _cursor.getString(_cursorIndexOfTo);
        final List<EmailNamePair> _tmpToArray;
        final String _tmp_1;
        // Recipient, carbon-copy and blind-copy lists are decoded the same way, each with its own
        // null check.
        if (_cursor.isNull(_cursorIndexOfToArray)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfToArray);
        }
        _tmpToArray = __converters.toEmailNamePairList(_tmp_1);
        if (_tmpToArray == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
        }
        final String _tmpCc;
        _tmpCc = _cursor.getString(_cursorIndexOfCc);
        final List<EmailNamePair> _tmpCcArray;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCcArray)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCcArray);
        }
        _tmpCcArray = __converters.toEmailNamePairList(_tmp_2);
        if (_tmpCcArray == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
        }
        final String _tmpBcc;
        _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
        final List<EmailNamePair> _tmpBccArray;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfBccArray)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfBccArray);
        }
        _tmpBccArray = __converters.toEmailNamePairList(_tmp_3);
        if (_tmpBccArray == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
        }
        final long _tmpRawInternalDateTS;
        _tmpRawInternalDateTS = _cursor.getLong(_cursorIndexOfRawInternalDateTS);
        final ArrayList<String> _tmpFlags;
        final String _tmp_4;
        // Flags go through fromString without a null check, as in the other read methods.
        _tmp_4 = _cursor.getString(_cursorIndexOfFlags);
        _tmpFlags = __converters.fromString(_tmp_4);
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final int _tmpSize;
        _tmpSize = _cursor.getInt(_cursorIndexOfSize);
        final String _tmpViewSetting;
        _tmpViewSetting = _cursor.getString(_cursorIndexOfViewSetting);
        final int _tmpAttachmentCount;
        _tmpAttachmentCount = _cursor.getInt(_cursorIndexOfAttachmentCount);
        final List<AttachmentInfo> _tmpAttachmentInfo;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfAttachmentInfo)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfAttachmentInfo);
        }
        // Both attachment lists must decode to a non-null list, or the call throws.
        _tmpAttachmentInfo = __converters.toAttachmentInfoList(_tmp_5);
        if (_tmpAttachmentInfo == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.AttachmentInfo>', but it was NULL.");
        }
        final List<AttachmentInfo> _tmpInlineAttachmentInfo;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfInlineAttachmentInfo)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfInlineAttachmentInfo);
        }
        _tmpInlineAttachmentInfo = __converters.toAttachmentInfoList(_tmp_6);
        if (_tmpInlineAttachmentInfo == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.AttachmentInfo>', but it was NULL.");
        }
        final String _tmpTrustedSender;
        _tmpTrustedSender = _cursor.getString(_cursorIndexOfTrustedSender);
        final String _tmpInitials;
        _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
        final String _tmpInitialsColor;
        _tmpInitialsColor = _cursor.getString(_cursorIndexOfInitialsColor);
        final String _tmpDkimAuthenticatedSender;
        _tmpDkimAuthenticatedSender = _cursor.getString(_cursorIndexOfDkimAuthenticatedSender);
        final String _tmpDispositionNotification;
        _tmpDispositionNotification = _cursor.getString(_cursorIndexOfDispositionNotification);
        final String _tmpExpurgateType;
        _tmpExpurgateType = _cursor.getString(_cursorIndexOfExpurgateType);
        final String _tmpPgpMimeEncrypted;
        _tmpPgpMimeEncrypted = _cursor.getString(_cursorIndexOfPgpMimeEncrypted);
        final String _tmpSmimeEncrypted;
        _tmpSmimeEncrypted = _cursor.getString(_cursorIndexOfSmimeEncrypted);
        final String _tmpTeaser;
        _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
        // Builds the header from the 38 values in column order and adds it to the result.
        _item_1 = new MailHeader(_tmpMailMd5,_tmpUid,_tmpFolder,_tmpGlobalUid,_tmpMessageType,_tmpMessageId,_tmpReplyTo,_tmpReplyToName,_tmpReplyToArray,_tmpReturnPath,_tmpOriginalTo,_tmpFromName,_tmpFromEmail,_tmpFrom,_tmpTo,_tmpToArray,_tmpCc,_tmpCcArray,_tmpBcc,_tmpBccArray,_tmpRawInternalDateTS,_tmpFlags,_tmpSubject,_tmpPriority,_tmpSize,_tmpViewSetting,_tmpAttachmentCount,_tmpAttachmentInfo,_tmpInlineAttachmentInfo,_tmpTrustedSender,_tmpInitials,_tmpInitialsColor,_tmpDkimAuthenticatedSender,_tmpDispositionNotification,_tmpExpurgateType,_tmpPgpMimeEncrypted,_tmpSmimeEncrypted,_tmpTeaser);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Cleanup runs even when mapping throws, so the pooled statement always returns to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a single header by its key pair. The suspend result is the header, or null when no
  // row matches.
  @Override
  public Object getHeader(final String mailMd5, final String globalUid,
      final Continuation<? super MailHeader> $completion) {
    final String _sql = "SELECT * FROM headers WHERE mailMd5 = ? and globalUid = ?";
    // Two argument slots, filled before the work is dispatched.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, mailMd5);
    _argIndex = 2;
    _statement.bindString(_argIndex, globalUid);
    // Lets coroutine cancellation cancel this lookup.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs on the query dispatcher with no transaction. The callable is marked Nullable because a
    // missing row yields null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MailHeader>() {
      @Override
      @Nullable
      public MailHeader call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Name-based column lookup, as in the list queries.
          final int _cursorIndexOfMailMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mailMd5");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
          final int _cursorIndexOfGlobalUid = CursorUtil.getColumnIndexOrThrow(_cursor, "globalUid");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final int _cursorIndexOfReplyToName = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToName");
          final int _cursorIndexOfReplyToArray = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToArray");
          final int _cursorIndexOfReturnPath = CursorUtil.getColumnIndexOrThrow(_cursor, "returnPath");
          final int _cursorIndexOfOriginalTo = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTo");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfFromEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "fromEmail");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
          final int _cursorIndexOfToArray = CursorUtil.getColumnIndexOrThrow(_cursor, "toArray");
          final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _cursorIndexOfCcArray = CursorUtil.getColumnIndexOrThrow(_cursor, "ccArray");
          final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          final int _cursorIndexOfBccArray = CursorUtil.getColumnIndexOrThrow(_cursor, "bccArray");
          final int _cursorIndexOfRawInternalDateTS = CursorUtil.getColumnIndexOrThrow(_cursor, "rawInternalDateTS");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfViewSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "viewSetting");
          final int _cursorIndexOfAttachmentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentCount");
          final int _cursorIndexOfAttachmentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentInfo");
          final int _cursorIndexOfInlineAttachmentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "inlineAttachmentInfo");
          final int _cursorIndexOfTrustedSender = CursorUtil.getColumnIndexOrThrow(_cursor, "trustedSender");
          final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
          final int _cursorIndexOfInitialsColor = CursorUtil.getColumnIndexOrThrow(_cursor, "initialsColor");
          final int _cursorIndexOfDkimAuthenticatedSender = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimAuthenticatedSender");
          final int _cursorIndexOfDispositionNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "dispositionNotification");
          final int _cursorIndexOfExpurgateType = CursorUtil.getColumnIndexOrThrow(_cursor, "expurgateType");
          final int _cursorIndexOfPgpMimeEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "pgpMimeEncrypted");
          final int _cursorIndexOfSmimeEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "smimeEncrypted");
          final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
          final MailHeader _result;
          // Only the first row is mapped. If the key pair is unique, there is at most one row; any
          // further rows would be ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpMailMd5;
            _tmpMailMd5 = _cursor.getString(_cursorIndexOfMailMd5);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpFolder;
            _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
            final String _tmpGlobalUid;
            _tmpGlobalUid = _cursor.getString(_cursorIndexOfGlobalUid);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpReplyTo;
            _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            final String _tmpReplyToName;
            _tmpReplyToName = _cursor.getString(_cursorIndexOfReplyToName);
            final List<EmailNamePair> _tmpReplyToArray;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfReplyToArray)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReplyToArray);
            }
            // The same null-then-throw rule for decoded lists applies here, so a stored row that
            // fails to decode throws instead of returning null.
            _tmpReplyToArray = __converters.toEmailNamePairList(_tmp);
            if (_tmpReplyToArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final String _tmpReturnPath;
            _tmpReturnPath = _cursor.getString(_cursorIndexOfReturnPath);
            final String _tmpOriginalTo;
            _tmpOriginalTo = _cursor.getString(_cursorIndexOfOriginalTo);
            final String _tmpFromName;
            _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            final String _tmpFromEmail;
            _tmpFromEmail = _cursor.getString(_cursorIndexOfFromEmail);
            final String _tmpFrom;
            _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            final String _tmpTo;
            _tmpTo = _cursor.getString(_cursorIndexOfTo);
            final List<EmailNamePair> _tmpToArray;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfToArray)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfToArray);
            }
            _tmpToArray = __converters.toEmailNamePairList(_tmp_1);
            if (_tmpToArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final String _tmpCc;
            _tmpCc = _cursor.getString(_cursorIndexOfCc);
            final List<EmailNamePair> _tmpCcArray;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCcArray)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCcArray);
            }
            _tmpCcArray = __converters.toEmailNamePairList(_tmp_2);
            if (_tmpCcArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final String _tmpBcc;
            _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
            final List<EmailNamePair> _tmpBccArray;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfBccArray)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfBccArray);
            }
            _tmpBccArray = __converters.toEmailNamePairList(_tmp_3);
            if (_tmpBccArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final long _tmpRawInternalDateTS;
            _tmpRawInternalDateTS = _cursor.getLong(_cursorIndexOfRawInternalDateTS);
            final ArrayList<String> _tmpFlags;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfFlags);
            // Flags are decoded without a null check.
            _tmpFlags = __converters.fromString(_tmp_4);
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            final String _tmpViewSetting;
            _tmpViewSetting = _cursor.getString(_cursorIndexOfViewSetting);
            final int _tmpAttachmentCount;
            _tmpAttachmentCount = _cursor.getInt(_cursorIndexOfAttachmentCount);
            final List<AttachmentInfo> _tmpAttachmentInfo;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAttachmentInfo)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAttachmentInfo);
            }
            _tmpAttachmentInfo = __converters.toAttachmentInfoList(_tmp_5);
            if (_tmpAttachmentInfo == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.AttachmentInfo>', but it was NULL.");
            }
            final List<AttachmentInfo> _tmpInlineAttachmentInfo;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfInlineAttachmentInfo)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfInlineAttachmentInfo);
            }
            _tmpInlineAttachmentInfo = __converters.toAttachmentInfoList(_tmp_6);
            if (_tmpInlineAttachmentInfo == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.AttachmentInfo>', but it was NULL.");
            }
            final String _tmpTrustedSender;
            _tmpTrustedSender = _cursor.getString(_cursorIndexOfTrustedSender);
            final String _tmpInitials;
            _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
            final String _tmpInitialsColor;
            _tmpInitialsColor = _cursor.getString(_cursorIndexOfInitialsColor);
            final String _tmpDkimAuthenticatedSender;
            _tmpDkimAuthenticatedSender = _cursor.getString(_cursorIndexOfDkimAuthenticatedSender);
            final String _tmpDispositionNotification;
            _tmpDispositionNotification = _cursor.getString(_cursorIndexOfDispositionNotification);
            final String _tmpExpurgateType;
            _tmpExpurgateType = _cursor.getString(_cursorIndexOfExpurgateType);
            final String _tmpPgpMimeEncrypted;
            _tmpPgpMimeEncrypted = _cursor.getString(_cursorIndexOfPgpMimeEncrypted);
            final String _tmpSmimeEncrypted;
            _tmpSmimeEncrypted = _cursor.getString(_cursorIndexOfSmimeEncrypted);
            final String _tmpTeaser;
            _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
            // Builds the result from the first row's 38 values.
            _result = new MailHeader(_tmpMailMd5,_tmpUid,_tmpFolder,_tmpGlobalUid,_tmpMessageType,_tmpMessageId,_tmpReplyTo,_tmpReplyToName,_tmpReplyToArray,_tmpReturnPath,_tmpOriginalTo,_tmpFromName,_tmpFromEmail,_tmpFrom,_tmpTo,_tmpToArray,_tmpCc,_tmpCcArray,_tmpBcc,_tmpBccArray,_tmpRawInternalDateTS,_tmpFlags,_tmpSubject,_tmpPriority,_tmpSize,_tmpViewSetting,_tmpAttachmentCount,_tmpAttachmentInfo,_tmpInlineAttachmentInfo,_tmpTrustedSender,_tmpInitials,_tmpInitialsColor,_tmpDkimAuthenticatedSender,_tmpDispositionNotification,_tmpExpurgateType,_tmpPgpMimeEncrypted,_tmpSmimeEncrypted,_tmpTeaser);
          } else {
            // No matching row gives a null result rather than an exception, so callers must check
            // for null.
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor and releases the pooled statement on every path.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the stored headers for one mailbox and folder whose uid is in cachedUids, newest
  // first. The SQL is built per call to fit the size of the list.
  @Override
  public Object getAllFromByUidAndFolder(final String mailMd5, final String folder,
      final List<String> cachedUids, final Continuation<? super List<MailHeader>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM headers WHERE mailMd5 = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and folder = ");
    _stringBuilder.append("?");
    // This filter uses the folder-local uid, not globalUid, so the folder condition is needed to
    // keep uids from different folders apart.
    _stringBuilder.append(" and uid in (");
    final int _inputSize = cachedUids.size();
    // One ? per cached uid. An empty list produces "uid in ()", so the call returns an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Sorted by timestamp descending only. Rows with equal timestamps come back in no defined
    // order, unlike getMailHeadersFromCache, which also sorts by uid.
    _stringBuilder.append(") ORDER BY rawInternalDateTS DESC");
    final String _sql = _stringBuilder.toString();
    // Two fixed slots plus one per uid. For example, five uids give seven arguments, with the uids
    // in slots 3 to 7.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // mailMd5 takes slot 1 and folder slot 2, matching their order in the WHERE clause.
    int _argIndex = 1;
    _statement.bindString(_argIndex, mailMd5);
    _argIndex = 2;
    _statement.bindString(_argIndex, folder);
    _argIndex = 3;
    // The uids start at slot 3 and follow list order. A duplicate uid takes an extra slot without
    // producing an extra row.
    for (String _item : cachedUids) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    // Lets coroutine cancellation cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MailHeader>>() {
      @Override
      @NonNull
      public List<MailHeader> call() throws Exception {
        // The query runs inside the callable on Room's query dispatcher.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMailMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "mailMd5");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
          final int _cursorIndexOfGlobalUid = CursorUtil.getColumnIndexOrThrow(_cursor, "globalUid");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final int _cursorIndexOfReplyToName = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToName");
          final int _cursorIndexOfReplyToArray = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToArray");
          final int _cursorIndexOfReturnPath = CursorUtil.getColumnIndexOrThrow(_cursor, "returnPath");
          final int _cursorIndexOfOriginalTo = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTo");
          final int _cursorIndexOfFromName = CursorUtil.getColumnIndexOrThrow(_cursor, "fromName");
          final int _cursorIndexOfFromEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "fromEmail");
          final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
          final int _cursorIndexOfTo = CursorUtil.getColumnIndexOrThrow(_cursor, "to");
          final int _cursorIndexOfToArray = CursorUtil.getColumnIndexOrThrow(_cursor, "toArray");
          final int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
          final int _cursorIndexOfCcArray = CursorUtil.getColumnIndexOrThrow(_cursor, "ccArray");
          final int _cursorIndexOfBcc = CursorUtil.getColumnIndexOrThrow(_cursor, "bcc");
          final int _cursorIndexOfBccArray = CursorUtil.getColumnIndexOrThrow(_cursor, "bccArray");
          final int _cursorIndexOfRawInternalDateTS = CursorUtil.getColumnIndexOrThrow(_cursor, "rawInternalDateTS");
          final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfViewSetting = CursorUtil.getColumnIndexOrThrow(_cursor, "viewSetting");
          final int _cursorIndexOfAttachmentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentCount");
          final int _cursorIndexOfAttachmentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentInfo");
          final int _cursorIndexOfInlineAttachmentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "inlineAttachmentInfo");
          final int _cursorIndexOfTrustedSender = CursorUtil.getColumnIndexOrThrow(_cursor, "trustedSender");
          final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
          final int _cursorIndexOfInitialsColor = CursorUtil.getColumnIndexOrThrow(_cursor, "initialsColor");
          final int _cursorIndexOfDkimAuthenticatedSender = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimAuthenticatedSender");
          final int _cursorIndexOfDispositionNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "dispositionNotification");
          final int _cursorIndexOfExpurgateType = CursorUtil.getColumnIndexOrThrow(_cursor, "expurgateType");
          final int _cursorIndexOfPgpMimeEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "pgpMimeEncrypted");
          final int _cursorIndexOfSmimeEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "smimeEncrypted");
          final int _cursorIndexOfTeaser = CursorUtil.getColumnIndexOrThrow(_cursor, "teaser");
          // Presized from the cursor's row count.
          final List<MailHeader> _result = new ArrayList<MailHeader>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MailHeader _item_1;
            final String _tmpMailMd5;
            _tmpMailMd5 = _cursor.getString(_cursorIndexOfMailMd5);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            final String _tmpFolder;
            _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
            final String _tmpGlobalUid;
            _tmpGlobalUid = _cursor.getString(_cursorIndexOfGlobalUid);
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            final String _tmpReplyTo;
            _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            final String _tmpReplyToName;
            _tmpReplyToName = _cursor.getString(_cursorIndexOfReplyToName);
            final List<EmailNamePair> _tmpReplyToArray;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfReplyToArray)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReplyToArray);
            }
            // A list column that decodes to null fails the whole call.
            _tmpReplyToArray = __converters.toEmailNamePairList(_tmp);
            if (_tmpReplyToArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final String _tmpReturnPath;
            _tmpReturnPath = _cursor.getString(_cursorIndexOfReturnPath);
            final String _tmpOriginalTo;
            _tmpOriginalTo = _cursor.getString(_cursorIndexOfOriginalTo);
            final String _tmpFromName;
            _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            final String _tmpFromEmail;
            _tmpFromEmail = _cursor.getString(_cursorIndexOfFromEmail);
            final String _tmpFrom;
            _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
            final String _tmpTo;
            _tmpTo = _cursor.getString(_cursorIndexOfTo);
            final List<EmailNamePair> _tmpToArray;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfToArray)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfToArray);
            }
            _tmpToArray = __converters.toEmailNamePairList(_tmp_1);
            if (_tmpToArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final String _tmpCc;
            _tmpCc = _cursor.getString(_cursorIndexOfCc);
            final List<EmailNamePair> _tmpCcArray;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCcArray)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCcArray);
            }
            _tmpCcArray = __converters.toEmailNamePairList(_tmp_2);
            if (_tmpCcArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final String _tmpBcc;
            _tmpBcc = _cursor.getString(_cursorIndexOfBcc);
            final List<EmailNamePair> _tmpBccArray;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfBccArray)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfBccArray);
            }
            _tmpBccArray = __converters.toEmailNamePairList(_tmp_3);
            if (_tmpBccArray == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.EmailNamePair>', but it was NULL.");
            }
            final long _tmpRawInternalDateTS;
            _tmpRawInternalDateTS = _cursor.getLong(_cursorIndexOfRawInternalDateTS);
            final ArrayList<String> _tmpFlags;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfFlags);
            // Flags are decoded without a null check, as elsewhere.
            _tmpFlags = __converters.fromString(_tmp_4);
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            final int _tmpSize;
            _tmpSize = _cursor.getInt(_cursorIndexOfSize);
            final String _tmpViewSetting;
            _tmpViewSetting = _cursor.getString(_cursorIndexOfViewSetting);
            final int _tmpAttachmentCount;
            _tmpAttachmentCount = _cursor.getInt(_cursorIndexOfAttachmentCount);
            final List<AttachmentInfo> _tmpAttachmentInfo;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfAttachmentInfo)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfAttachmentInfo);
            }
            _tmpAttachmentInfo = __converters.toAttachmentInfoList(_tmp_5);
            if (_tmpAttachmentInfo == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.AttachmentInfo>', but it was NULL.");
            }
            final List<AttachmentInfo> _tmpInlineAttachmentInfo;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfInlineAttachmentInfo)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfInlineAttachmentInfo);
            }
            _tmpInlineAttachmentInfo = __converters.toAttachmentInfoList(_tmp_6);
            if (_tmpInlineAttachmentInfo == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.List<de.pelraro.android.mailapp.model.AttachmentInfo>', but it was NULL.");
            }
            final String _tmpTrustedSender;
            _tmpTrustedSender = _cursor.getString(_cursorIndexOfTrustedSender);
            final String _tmpInitials;
            _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
            final String _tmpInitialsColor;
            _tmpInitialsColor = _cursor.getString(_cursorIndexOfInitialsColor);
            final String _tmpDkimAuthenticatedSender;
            _tmpDkimAuthenticatedSender = _cursor.getString(_cursorIndexOfDkimAuthenticatedSender);
            final String _tmpDispositionNotification;
            _tmpDispositionNotification = _cursor.getString(_cursorIndexOfDispositionNotification);
            final String _tmpExpurgateType;
            _tmpExpurgateType = _cursor.getString(_cursorIndexOfExpurgateType);
            final String _tmpPgpMimeEncrypted;
            _tmpPgpMimeEncrypted = _cursor.getString(_cursorIndexOfPgpMimeEncrypted);
            final String _tmpSmimeEncrypted;
            _tmpSmimeEncrypted = _cursor.getString(_cursorIndexOfSmimeEncrypted);
            final String _tmpTeaser;
            _tmpTeaser = _cursor.getString(_cursorIndexOfTeaser);
            // Builds one header per matching row, in the sorted order.
            _item_1 = new MailHeader(_tmpMailMd5,_tmpUid,_tmpFolder,_tmpGlobalUid,_tmpMessageType,_tmpMessageId,_tmpReplyTo,_tmpReplyToName,_tmpReplyToArray,_tmpReturnPath,_tmpOriginalTo,_tmpFromName,_tmpFromEmail,_tmpFrom,_tmpTo,_tmpToArray,_tmpCc,_tmpCcArray,_tmpBcc,_tmpBccArray,_tmpRawInternalDateTS,_tmpFlags,_tmpSubject,_tmpPriority,_tmpSize,_tmpViewSetting,_tmpAttachmentCount,_tmpAttachmentInfo,_tmpInlineAttachmentInfo,_tmpTrustedSender,_tmpInitials,_tmpInitialsColor,_tmpDkimAuthenticatedSender,_tmpDispositionNotification,_tmpExpurgateType,_tmpPgpMimeEncrypted,_tmpSmimeEncrypted,_tmpTeaser);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closes the cursor and releases the pooled statement even if mapping threw.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Deletes the stored headers under mailMd5 whose globalUid is in the array. The work runs in a
  // transaction on Room's transaction dispatcher, and uids with no row are ignored.
  @Override
  public Object deleteHeaderByGlobalUid(final String mailMd5, final String[] globalUid,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The SQL is assembled inside the callable because the placeholder count depends on the
        // array length.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM headers WHERE mailMd5 = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and globalUid IN (");
        // One ? per array element. An empty array gives "IN ()", which deletes nothing. An array
        // too long for SQLite's host-parameter limit would make the statement fail to compile.
        StringUtil.appendPlaceholders(_stringBuilder, globalUid.length);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // This statement is compiled fresh on each call instead of being taken from a pool, so it
        // needs no release.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binds mailMd5 at slot 1 and the uids from slot 2 on, in array order.
        _stmt.bindString(_argIndex, mailMd5);
        _argIndex = 2;
        for (String _item : globalUid) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        // Binding happens before the transaction because it does not touch any rows. Only the
        // delete itself is inside the transaction.
        __db.beginTransaction();
        try {
          // The delete runs as one statement. The returned row count is discarded, so the caller
          // cannot tell how many headers were removed.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Commits if setTransactionSuccessful was reached; otherwise rolls back the delete and
          // lets the exception propagate.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Room asks for the converter classes the database builder must supply. This class needs none,
  // because it creates its own Converters instance with new.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
