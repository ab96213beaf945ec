/*
 * Implements the stories DAO. The constructor builds one insertion adapter and one shared DELETE
 * statement for insert and deleteAll, while getBy builds its query on each call. A StoriesEntity
 * maps to a two-column row: the StoryItemsConverter field turns its stories list into JSON on
 * write and parses it back on read. insert and getBy suspend through CoroutinesRoom.execute, while
 * deleteAll runs on the caller's thread.
 */
package com.bravevan.cache.datasource.stories;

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

import com.bravevan.cache.database.converters.StoryItemsConverter;
import com.bravevan.cache.database.entities.stories.StoriesEntity;
import com.bravevan.data.restructure.ui.stories.StoryItem;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Reads and writes rows of the Stories table: one row per feed, its stories as JSON text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalStoriesDataSource_Impl implements LocalStoriesDataSource {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StoriesEntity> __insertionAdapterOfStoriesEntity;

  private final StoryItemsConverter __storyItemsConverter = new StoryItemsConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LocalStoriesDataSource_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoriesEntity = new EntityInsertionAdapter<StoriesEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a feed whose id is already stored swaps its whole story list;
        // lists are never merged. For example, feed home stored with 10 stories and then inserted
        // with 3 reads back 3.
        return "INSERT OR REPLACE INTO `Stories` (`id`,`stories`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoriesEntity value) {
        stmt.bindString(1, value.getId());
        // The converter returns non-null text, so the stories column is never NULL. An empty list
        // is stored as an empty JSON array.
        stmt.bindString(2, __storyItemsConverter.fromList(value.getStories()));
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Stories";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final StoriesEntity stories, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If binding or inserting throws, setTransactionSuccessful is skipped and the table is
        // left as it was.
        __db.beginTransaction();
        try {
          __insertionAdapterOfStoriesEntity.insert(stories);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void deleteAll() {
    // This method blocks, so it throws if called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Object getBy(final String id, final Continuation<? super StoriesEntity> $completion) {
    final String _sql = "SELECT * FROM Stories WHERE id=?";
    // One bind slot for the id placeholder. The id is bound as a parameter, not pasted into the
    // SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<StoriesEntity>() {
      @Override
      public StoriesEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStories = CursorUtil.getColumnIndexOrThrow(_cursor, "stories");
          final StoriesEntity _result;
          // id is the primary key, so at most one row matches. No match returns null rather than
          // throwing.
          if (_cursor.moveToFirst()) {
            final String _tmpId = _cursor.getString(_cursorIndexOfId);
            // A stored list that parses to null comes back from the converter as an empty list.
            final List<StoryItem> _tmpStories = __storyItemsConverter.fromString(_cursor.getString(_cursorIndexOfStories));
            _result = new StoriesEntity(_tmpId, _tmpStories);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The database supplies no converters here, because StoryItemsConverter is created directly as a
  // field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
