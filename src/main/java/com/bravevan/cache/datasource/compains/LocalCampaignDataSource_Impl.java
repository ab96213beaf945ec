/*
 * Stores and reads campaign records in a SQLite table named Campaigns through Room, mapping each
 * CampaignEntity to 18 text columns. On the way in, the bullets list and the intro and outro
 * screens are turned into strings by two converter instances; on the way out, those same instances
 * turn the strings back into objects. insert, getAll and getBy return through a Kotlin
 * Continuation by handing a Callable to CoroutinesRoom.execute, while deleteAll runs on the
 * calling thread and blocks it. The insert adapter and the delete statement are built once in the
 * constructor and reused by every call, and all work runs against the one RoomDatabase passed in.
 */
package com.bravevan.cache.datasource.compains;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravevan.cache.database.converters.BulletsItemsConverter;
import com.bravevan.cache.database.converters.CampaignScreenConverter;
import com.bravevan.cache.database.entities.campaign.BulletEntity;
import com.bravevan.cache.database.entities.campaign.CampaignEntity;
import com.bravevan.cache.database.entities.campaign.CampaignScreenEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalCampaignDataSource_Impl implements LocalCampaignDataSource {
  // Every statement, transaction and query in this class runs against this database, including the
  // adapters created in the constructor.
  private final RoomDatabase db;

  // Binds one CampaignEntity to the 18 placeholders of an INSERT OR REPLACE, so a row whose key
  // conflicts with an existing row replaces it instead of failing the insert.
  private final EntityInsertionAdapter<CampaignEntity> __insertionAdapterOfCampaignEntity;

  // The write path (fromList) and the read path (fromString) share this one instance, so bullets
  // are encoded and decoded by the same converter.
  private final BulletsItemsConverter bulletsItemsConverter = new BulletsItemsConverter();

  // Serves both screen columns, introScreen and outroScreen, in both directions; the two screens
  // differ only in the column index they are bound to or read from.
  private final CampaignScreenConverter campaignScreenConverter = new CampaignScreenConverter();

  // Compiled once and handed out per call by acquire and release, so repeated deleteAll calls
  // reuse the prepared statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only stores the database and builds the two statement holders; no SQL runs until one of the
  // methods below is called.
  public LocalCampaignDataSource_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfCampaignEntity = new EntityInsertionAdapter<CampaignEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indexes used in bind below: type is 1, bullets 10,
        // introScreen 15, outroScreen 16 and surveyVersion 18. Adding or moving a column means
        // changing this list, the placeholder count and every index in bind together.
        return "INSERT OR REPLACE INTO `Campaigns` (`type`,`id`,`name`,`primaryImageUrl`,`secondaryImageUrl`,`primaryButtonTitle`,`secondaryButtonTitle`,`primaryText`,`secondaryText`,`bullets`,`primaryButtonUrl`,`secondaryButtonUrl`,`version`,`reportingId`,`introScreen`,`outroScreen`,`surveyId`,`surveyVersion`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CampaignEntity value) {
        // Each nullable getter is checked first because bindString is never handed null here; a
        // null field is written as SQL NULL with bindNull at the same index.
        if (value.getType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getType());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPrimaryImageUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrimaryImageUrl());
        }
        if (value.getSecondaryImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSecondaryImageUrl());
        }
        if (value.getPrimaryButtonTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrimaryButtonTitle());
        }
        if (value.getSecondaryButtonTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSecondaryButtonTitle());
        }
        if (value.getPrimaryText() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPrimaryText());
        }
        if (value.getSecondaryText() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSecondaryText());
        }
        final String _tmp;
        // The bullets list is first turned into a string and only that string is null-checked, so
        // whether a null or empty list becomes NULL or text depends on what fromList returns.
        _tmp = bulletsItemsConverter.fromList(value.getBullets());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        if (value.getPrimaryButtonUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPrimaryButtonUrl());
        }
        if (value.getSecondaryButtonUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSecondaryButtonUrl());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVersion());
        }
        if (value.getReportingId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getReportingId());
        }
        final String _tmp_1;
        // Both screens go through the same converter; the intro result lands at index 15 and the
        // outro result at index 16, matching the column order in createQuery.
        _tmp_1 = campaignScreenConverter.fromList(value.getIntroScreen());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = campaignScreenConverter.fromList(value.getOutroScreen());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        // The two survey fields are the last two placeholders, 17 and 18; getting their order
        // wrong would swap the values silently, since both columns are bound as text.
        if (value.getSurveyId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSurveyId());
        }
        if (value.getSurveyVersion() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSurveyVersion());
        }
      }
    };
    // The statement has no WHERE clause, so running it removes every row of Campaigns.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Campaigns";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final List<CampaignEntity> campaigns,
      final Continuation<? super Unit> $completion) {
    // Passing true makes Room run the Callable as a transactional write, and the Continuation is
    // resumed with its result once it finishes.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list goes in inside one transaction: if any row throws, endTransaction runs
        // without setTransactionSuccessful and every row of this call is rolled back. An empty
        // list commits a transaction that changes nothing.
        db.beginTransaction();
        try {
          __insertionAdapterOfCampaignEntity.insert(campaigns);
          db.setTransactionSuccessful();
          // Unit is returned only because the Kotlin-facing signature needs a value to resume the
          // caller with.
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void deleteAll() {
    // This method blocks its thread, and this check throws if it is called while a suspending
    // transaction is active, instead of letting the blocking call run inside it.
    db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and given back in the finally block, so it is returned
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, but the count is dropped and
      // callers only learn that the call finished.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Object getAll(final Continuation<? super List<CampaignEntity>> $completion) {
    // SELECT * returns columns in table order, which is why the indexes below are looked up by
    // name and not assumed.
    final String _sql = "SELECT * FROM Campaigns";
    // The query object comes from Room's pool with zero bind arguments and must be released
    // exactly once, which the finally block at the end of call does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute so that cancelling the calling coroutine can
    // cancel the pending work.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a plain read with no transaction around it.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<CampaignEntity>>() {
      @Override
      public List<CampaignEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Each index is resolved once, before the loop, and reused for every row;
          // getColumnIndexOrThrow throws if the table lacks the column, so a schema change fails
          // here and not with wrong values.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPrimaryImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryImageUrl");
          final int _cursorIndexOfSecondaryImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryImageUrl");
          final int _cursorIndexOfPrimaryButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryButtonTitle");
          final int _cursorIndexOfSecondaryButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryButtonTitle");
          final int _cursorIndexOfPrimaryText = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryText");
          final int _cursorIndexOfSecondaryText = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryText");
          final int _cursorIndexOfBullets = CursorUtil.getColumnIndexOrThrow(_cursor, "bullets");
          final int _cursorIndexOfPrimaryButtonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryButtonUrl");
          final int _cursorIndexOfSecondaryButtonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryButtonUrl");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfReportingId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportingId");
          final int _cursorIndexOfIntroScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "introScreen");
          final int _cursorIndexOfOutroScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "outroScreen");
          final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyId");
          final int _cursorIndexOfSurveyVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyVersion");
          // The list is sized from the row count; an empty table gives an empty list, never null.
          final List<CampaignEntity> _result = new ArrayList<CampaignEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CampaignEntity _item;
            final String _tmpType;
            // Every column is null-checked before reading, so a NULL cell becomes a null field and
            // not an empty string.
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpPrimaryImageUrl;
            if (_cursor.isNull(_cursorIndexOfPrimaryImageUrl)) {
              _tmpPrimaryImageUrl = null;
            } else {
              _tmpPrimaryImageUrl = _cursor.getString(_cursorIndexOfPrimaryImageUrl);
            }
            final String _tmpSecondaryImageUrl;
            if (_cursor.isNull(_cursorIndexOfSecondaryImageUrl)) {
              _tmpSecondaryImageUrl = null;
            } else {
              _tmpSecondaryImageUrl = _cursor.getString(_cursorIndexOfSecondaryImageUrl);
            }
            final String _tmpPrimaryButtonTitle;
            if (_cursor.isNull(_cursorIndexOfPrimaryButtonTitle)) {
              _tmpPrimaryButtonTitle = null;
            } else {
              _tmpPrimaryButtonTitle = _cursor.getString(_cursorIndexOfPrimaryButtonTitle);
            }
            final String _tmpSecondaryButtonTitle;
            if (_cursor.isNull(_cursorIndexOfSecondaryButtonTitle)) {
              _tmpSecondaryButtonTitle = null;
            } else {
              _tmpSecondaryButtonTitle = _cursor.getString(_cursorIndexOfSecondaryButtonTitle);
            }
            final String _tmpPrimaryText;
            if (_cursor.isNull(_cursorIndexOfPrimaryText)) {
              _tmpPrimaryText = null;
            } else {
              _tmpPrimaryText = _cursor.getString(_cursorIndexOfPrimaryText);
            }
            final String _tmpSecondaryText;
            if (_cursor.isNull(_cursorIndexOfSecondaryText)) {
              _tmpSecondaryText = null;
            } else {
              _tmpSecondaryText = _cursor.getString(_cursorIndexOfSecondaryText);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfBullets)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfBullets);
            }
            final List<BulletEntity> _tmpBullets;
            // The raw bullets text, which may be null, is passed to the converter as is; what a
            // NULL column turns into is up to fromString.
            _tmpBullets = bulletsItemsConverter.fromString(_tmp);
            final String _tmpPrimaryButtonUrl;
            if (_cursor.isNull(_cursorIndexOfPrimaryButtonUrl)) {
              _tmpPrimaryButtonUrl = null;
            } else {
              _tmpPrimaryButtonUrl = _cursor.getString(_cursorIndexOfPrimaryButtonUrl);
            }
            final String _tmpSecondaryButtonUrl;
            if (_cursor.isNull(_cursorIndexOfSecondaryButtonUrl)) {
              _tmpSecondaryButtonUrl = null;
            } else {
              _tmpSecondaryButtonUrl = _cursor.getString(_cursorIndexOfSecondaryButtonUrl);
            }
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final String _tmpReportingId;
            if (_cursor.isNull(_cursorIndexOfReportingId)) {
              _tmpReportingId = null;
            } else {
              _tmpReportingId = _cursor.getString(_cursorIndexOfReportingId);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIntroScreen)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfIntroScreen);
            }
            final CampaignScreenEntity _tmpIntroScreen;
            // The intro and outro screens are decoded separately from their own columns with the
            // same converter instance used when they were written.
            _tmpIntroScreen = campaignScreenConverter.fromString(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOutroScreen)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfOutroScreen);
            }
            final CampaignScreenEntity _tmpOutroScreen;
            _tmpOutroScreen = campaignScreenConverter.fromString(_tmp_2);
            final String _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getString(_cursorIndexOfSurveyId);
            }
            final String _tmpSurveyVersion;
            if (_cursor.isNull(_cursorIndexOfSurveyVersion)) {
              _tmpSurveyVersion = null;
            } else {
              _tmpSurveyVersion = _cursor.getString(_cursorIndexOfSurveyVersion);
            }
            // The arguments follow CampaignEntity's constructor order, which matches the insert
            // column order; a field put in the wrong slot would compile, since nearly all of them
            // are Strings.
            _item = new CampaignEntity(_tmpType,_tmpId,_tmpName,_tmpPrimaryImageUrl,_tmpSecondaryImageUrl,_tmpPrimaryButtonTitle,_tmpSecondaryButtonTitle,_tmpPrimaryText,_tmpSecondaryText,_tmpBullets,_tmpPrimaryButtonUrl,_tmpSecondaryButtonUrl,_tmpVersion,_tmpReportingId,_tmpIntroScreen,_tmpOutroScreen,_tmpSurveyId,_tmpSurveyVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released in finally, so both happen whether
          // the mapping returns or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getBy(final String id,
      final Continuation<? super CampaignEntity> $completion) {
    // The id is a bound parameter, not joined into the SQL text. A null id binds NULL, and because
    // id=NULL is never true in SQL, getBy(null) matches no row and returns null.
    final String _sql = "SELECT * FROM Campaigns WHERE id=?";
    // The pooled query is taken with room for one argument, the id bound at index 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // As in getAll, the signal is passed to CoroutinesRoom.execute so cancelling the caller can
    // cancel the lookup.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<CampaignEntity>() {
      @Override
      public CampaignEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are again found by name, so this lookup does not depend on the order
          // SELECT * returns.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPrimaryImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryImageUrl");
          final int _cursorIndexOfSecondaryImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryImageUrl");
          final int _cursorIndexOfPrimaryButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryButtonTitle");
          final int _cursorIndexOfSecondaryButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryButtonTitle");
          final int _cursorIndexOfPrimaryText = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryText");
          final int _cursorIndexOfSecondaryText = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryText");
          final int _cursorIndexOfBullets = CursorUtil.getColumnIndexOrThrow(_cursor, "bullets");
          final int _cursorIndexOfPrimaryButtonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryButtonUrl");
          final int _cursorIndexOfSecondaryButtonUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "secondaryButtonUrl");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfReportingId = CursorUtil.getColumnIndexOrThrow(_cursor, "reportingId");
          final int _cursorIndexOfIntroScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "introScreen");
          final int _cursorIndexOfOutroScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "outroScreen");
          final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyId");
          final int _cursorIndexOfSurveyVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyVersion");
          final CampaignEntity _result;
          // Only the first row is read; if several rows share the id, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpPrimaryImageUrl;
            if (_cursor.isNull(_cursorIndexOfPrimaryImageUrl)) {
              _tmpPrimaryImageUrl = null;
            } else {
              _tmpPrimaryImageUrl = _cursor.getString(_cursorIndexOfPrimaryImageUrl);
            }
            final String _tmpSecondaryImageUrl;
            if (_cursor.isNull(_cursorIndexOfSecondaryImageUrl)) {
              _tmpSecondaryImageUrl = null;
            } else {
              _tmpSecondaryImageUrl = _cursor.getString(_cursorIndexOfSecondaryImageUrl);
            }
            final String _tmpPrimaryButtonTitle;
            if (_cursor.isNull(_cursorIndexOfPrimaryButtonTitle)) {
              _tmpPrimaryButtonTitle = null;
            } else {
              _tmpPrimaryButtonTitle = _cursor.getString(_cursorIndexOfPrimaryButtonTitle);
            }
            final String _tmpSecondaryButtonTitle;
            if (_cursor.isNull(_cursorIndexOfSecondaryButtonTitle)) {
              _tmpSecondaryButtonTitle = null;
            } else {
              _tmpSecondaryButtonTitle = _cursor.getString(_cursorIndexOfSecondaryButtonTitle);
            }
            final String _tmpPrimaryText;
            if (_cursor.isNull(_cursorIndexOfPrimaryText)) {
              _tmpPrimaryText = null;
            } else {
              _tmpPrimaryText = _cursor.getString(_cursorIndexOfPrimaryText);
            }
            final String _tmpSecondaryText;
            if (_cursor.isNull(_cursorIndexOfSecondaryText)) {
              _tmpSecondaryText = null;
            } else {
              _tmpSecondaryText = _cursor.getString(_cursorIndexOfSecondaryText);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfBullets)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfBullets);
            }
            final List<BulletEntity> _tmpBullets;
            // Bullets and the two screens are decoded from their text columns exactly as in
            // getAll, so both reads give the same object for the same row.
            _tmpBullets = bulletsItemsConverter.fromString(_tmp);
            final String _tmpPrimaryButtonUrl;
            if (_cursor.isNull(_cursorIndexOfPrimaryButtonUrl)) {
              _tmpPrimaryButtonUrl = null;
            } else {
              _tmpPrimaryButtonUrl = _cursor.getString(_cursorIndexOfPrimaryButtonUrl);
            }
            final String _tmpSecondaryButtonUrl;
            if (_cursor.isNull(_cursorIndexOfSecondaryButtonUrl)) {
              _tmpSecondaryButtonUrl = null;
            } else {
              _tmpSecondaryButtonUrl = _cursor.getString(_cursorIndexOfSecondaryButtonUrl);
            }
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final String _tmpReportingId;
            if (_cursor.isNull(_cursorIndexOfReportingId)) {
              _tmpReportingId = null;
            } else {
              _tmpReportingId = _cursor.getString(_cursorIndexOfReportingId);
            }
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIntroScreen)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfIntroScreen);
            }
            final CampaignScreenEntity _tmpIntroScreen;
            _tmpIntroScreen = campaignScreenConverter.fromString(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfOutroScreen)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfOutroScreen);
            }
            final CampaignScreenEntity _tmpOutroScreen;
            _tmpOutroScreen = campaignScreenConverter.fromString(_tmp_2);
            final String _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getString(_cursorIndexOfSurveyId);
            }
            final String _tmpSurveyVersion;
            if (_cursor.isNull(_cursorIndexOfSurveyVersion)) {
              _tmpSurveyVersion = null;
            } else {
              _tmpSurveyVersion = _cursor.getString(_cursorIndexOfSurveyVersion);
            }
            // The row is mapped with the same constructor argument order as in getAll, so a column
            // change must be made in both methods.
            _result = new CampaignEntity(_tmpType,_tmpId,_tmpName,_tmpPrimaryImageUrl,_tmpSecondaryImageUrl,_tmpPrimaryButtonTitle,_tmpSecondaryButtonTitle,_tmpPrimaryText,_tmpSecondaryText,_tmpBullets,_tmpPrimaryButtonUrl,_tmpSecondaryButtonUrl,_tmpVersion,_tmpReportingId,_tmpIntroScreen,_tmpOutroScreen,_tmpSurveyId,_tmpSurveyVersion);
          } else {
            // No row with that id gives null, which the Continuation hands back to the caller as a
            // null campaign.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query returned to Room's pool here on every path,
          // including when no row was found.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list, so no converter has to be supplied from outside; both converters this
  // class uses are created in its own fields.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
