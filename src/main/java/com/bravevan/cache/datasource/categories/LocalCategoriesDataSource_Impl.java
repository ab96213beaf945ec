/*
 * Implements the categories DAO on a RoomDatabase. The constructor builds one insertion adapter
 * and one shared DELETE statement, and each write runs inside a transaction. insert and getAll
 * suspend through CoroutinesRoom.execute, while deleteAll runs on the caller's thread. Each
 * CategoryEntity maps to one six-column row. Its subCategories list goes through the single
 * CategoriesConverter field as JSON in both directions, so a category's children are nested inside
 * its own row.
 */
package com.bravevan.cache.datasource.categories;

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

import com.bravevan.cache.database.converters.CategoriesConverter;
import com.bravevan.cache.database.entities.CategoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Reads and writes rows of the Categories table; the sub-categories are stored as JSON text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalCategoriesDataSource_Impl implements LocalCategoriesDataSource {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CategoryEntity> __insertionAdapterOfCategoryEntity;

  // One converter serves both bind and getAll, so rows are written and parsed with the same
  // adapter setup.
  private final CategoriesConverter __categoriesConverter = new CategoriesConverter();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LocalCategoriesDataSource_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryEntity = new EntityInsertionAdapter<CategoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE matches the REPLACE conflict strategy: a category whose id is already stored
        // is deleted and written again, not rejected. bind fills the six placeholders by position,
        // in this column order.
        return "INSERT OR REPLACE INTO `Categories` (`id`,`name`,`enabled`,`subCategories`,`parentId`,`url`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getName());
        // SQLite has no boolean type, so enabled is stored as 1 or 0, and getAll reads any
        // non-zero value as true.
        stmt.bindLong(3, value.getEnabled() ? 1 : 0);
        // subCategories is never bound as NULL. An empty list is written as the JSON text of an
        // empty array.
        stmt.bindString(4, __categoriesConverter.fromList(value.getSubCategories()));
        // parentId and url are the nullable columns here. A null becomes SQL NULL, and getAll
        // checks isNull before reading them.
        if (value.getParentId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParentId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Categories";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final List<CategoryEntity> categories, final Continuation<? super Unit> $completion) {
    // The true argument marks the work as transactional, so the caller suspends until the whole
    // list has been written.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list goes in one transaction. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of this call, so no part of the list is
        // kept.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCategoryEntity.insert(categories);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<CategoryEntity>> $completion) {
    final String _sql = "SELECT * FROM Categories";
    // The query has no placeholders, hence zero bind slots. The statement comes from a pool and
    // must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CategoryEntity>>() {
      @Override
      public List<CategoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop, so the mapping does not
          // depend on the column order SELECT * returns. A missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfSubCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategories");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          // getCount sizes the list up front. An empty table gives an empty list, never null.
          final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpName = _cursor.getString(_cursorIndexOfName);
            final boolean _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
            // A sub-category text that parses to null comes back as an empty list through the
            // converter.
            final List<CategoryEntity> _tmpSubCategories = __categoriesConverter.fromString(_cursor.getString(_cursorIndexOfSubCategories));
            final String _tmpParentId = _cursor.isNull(_cursorIndexOfParentId) ? null : _cursor.getString(_cursorIndexOfParentId);
            final String _tmpUrl = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
            _result.add(new CategoryEntity(_tmpId, _tmpName, _tmpEnabled, _tmpSubCategories, _tmpParentId, _tmpUrl));
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled statement released even if a row fails to parse.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public void deleteAll() {
    // This method blocks, so it throws if called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired per call and released in finally, so the compiled DELETE is
    // reused across calls.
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

  // The database supplies no converters here, because CategoriesConverter is created directly as a
  // field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
