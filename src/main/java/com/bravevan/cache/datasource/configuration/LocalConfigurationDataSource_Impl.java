/*
 * Implements the configuration DAO over four tables, each with its own insertion adapter built
 * once in the constructor. Every insert method funnels into insertInTransaction, which writes a
 * collection through one adapter in a single transaction; single entities are first wrapped in a
 * one-element list. Every read funnels into queryFirst, which runs a constant query and hands the
 * first row, if there is one, to a RowReader lambda that builds the entity. bindNullable and
 * getNullable apply the same null rule to text columns in both directions: a null field becomes
 * SQL NULL, and a SQL NULL comes back as null.
 */
package com.bravevan.cache.datasource.configuration;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravevan.cache.database.entities.configuration.ConfigurationEntity;
import com.bravevan.cache.database.entities.configuration.OfferEntity;
import com.bravevan.cache.database.entities.configuration.SingleOfferEntity;
import com.bravevan.cache.database.entities.configuration.SinglePromotionEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Reads and writes the Configuration, Offers, SingleOffer and SinglePromotion tables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalConfigurationDataSource_Impl implements LocalConfigurationDataSource {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConfigurationEntity> __insertionAdapterOfConfigurationEntity;

  private final EntityInsertionAdapter<OfferEntity> __insertionAdapterOfOfferEntity;

  private final EntityInsertionAdapter<SingleOfferEntity> __insertionAdapterOfSingleOfferEntity;

  private final EntityInsertionAdapter<SinglePromotionEntity> __insertionAdapterOfSinglePromotionEntity;

  public LocalConfigurationDataSource_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigurationEntity = new EntityInsertionAdapter<ConfigurationEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE and the default id of 0, the table keeps one row: writing id 0 again
        // deletes the old row and inserts the new one.
        return "INSERT OR REPLACE INTO `Configuration` (`id`,`enableSubscription`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigurationEntity value) {
        stmt.bindLong(1, value.getId());
        // enableSubscription is stored as 1 or 0, and getConfiguration reads any non-zero value as
        // true.
        stmt.bindLong(2, value.getEnableSubscription() ? 1 : 0);
      }
    };
    this.__insertionAdapterOfOfferEntity = new EntityInsertionAdapter<OfferEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Offers` (`id`,`title`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfferEntity value) {
        // Two offers with the same id in one list leave only the later one. For example, inserting
        // [a, b, a'] stores a' and b.
        stmt.bindString(1, value.getId());
        bindNullable(stmt, 2, value.getTitle());
      }
    };
    this.__insertionAdapterOfSingleOfferEntity = new EntityInsertionAdapter<SingleOfferEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SingleOffer` (`id`,`headerText`,`bodyText`,`bestOffer`,`buttonText`,`bodyText1`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SingleOfferEntity value) {
        // Each index must match the position of its column in createQuery. Swapping two
        // bindNullable calls would store texts in the wrong columns with no error, since all of
        // them are text.
        stmt.bindLong(1, value.getId());
        bindNullable(stmt, 2, value.getHeaderText());
        bindNullable(stmt, 3, value.getBodyText());
        bindNullable(stmt, 4, value.getBestOffer());
        bindNullable(stmt, 5, value.getButtonText());
        bindNullable(stmt, 6, value.getBodyText1());
      }
    };
    this.__insertionAdapterOfSinglePromotionEntity = new EntityInsertionAdapter<SinglePromotionEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SinglePromotion` (`id`,`headerText`,`bodyText`,`bodyText1`,`buttonText`,`button1Text`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SinglePromotionEntity value) {
        stmt.bindLong(1, value.getId());
        bindNullable(stmt, 2, value.getHeaderText());
        bindNullable(stmt, 3, value.getBodyText());
        bindNullable(stmt, 4, value.getBodyText1());
        bindNullable(stmt, 5, value.getButtonText());
        bindNullable(stmt, 6, value.getButton1Text());
      }
    };
  }

  // Binds a text value that may be null. bindString needs a non-null value, so null goes through
  // bindNull instead. Every optional column of the four adapters uses this.
  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Looks the column up by name on each call, so a renamed column throws rather than reading the
  // wrong one. A SQL NULL returns null.
  private static String getNullable(Cursor cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  // Shared by all four insert methods: it runs adapter.insert over the entities as transactional
  // work, so a list is written entirely or not at all. For example,
  // insertConfiguration(ConfigurationEntity(0, true)) writes the single row (0, 1).
  private <T> Object insertInTransaction(final EntityInsertionAdapter<T> adapter, final Iterable<? extends T> entities,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the rows
        // back before the exception reaches the caller.
        __db.beginTransaction();
        try {
          adapter.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertConfiguration(final ConfigurationEntity configuration, final Continuation<? super Unit> $completion) {
    return insertInTransaction(__insertionAdapterOfConfigurationEntity, Collections.singletonList(configuration), $completion);
  }

  @Override
  public Object insertOffers(final List<OfferEntity> offers, final Continuation<? super Unit> $completion) {
    return insertInTransaction(__insertionAdapterOfOfferEntity, offers, $completion);
  }

  @Override
  public Object insertSingleOffer(final SingleOfferEntity offer, final Continuation<? super Unit> $completion) {
    return insertInTransaction(__insertionAdapterOfSingleOfferEntity, Collections.singletonList(offer), $completion);
  }

  @Override
  public Object insertSinglePromotion(final SinglePromotionEntity promotion, final Continuation<? super Unit> $completion) {
    return insertInTransaction(__insertionAdapterOfSinglePromotionEntity, Collections.singletonList(promotion), $completion);
  }

  /** Runs a one-row query; read turns the cursor, placed on that row, into the entity. */
  private <T> Object queryFirst(final String _sql, final RowReader<T> read, final Continuation<? super T> $completion) {
    // Zero bind slots, because each of the three callers passes a constant query with no
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<T>() {
      @Override
      public T call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty table yields null rather than an exception, and the nullable return types of
          // the get methods carry that null to the caller. read is only called when the cursor is
          // on a row.
          return _cursor.moveToFirst() ? read.read(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lets each get method pass its row-to-entity mapping to queryFirst as a lambda.
  private interface RowReader<T> {
    T read(Cursor cursor);
  }

  @Override
  public Object getConfiguration(final Continuation<? super ConfigurationEntity> $completion) {
    // Column indexes are looked up on each read. That is cheap here, since at most one row is
    // mapped.
    return queryFirst("SELECT * FROM Configuration LIMIT 1", _cursor -> new ConfigurationEntity(
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "enableSubscription")) != 0), $completion);
  }

  @Override
  public Object getSingleOffer(final Continuation<? super SingleOfferEntity> $completion) {
    // Arguments follow the constructor order of SingleOfferEntity, which is the same as the column
    // order in its insertion adapter.
    return queryFirst("SELECT * FROM SingleOffer LIMIT 1", _cursor -> new SingleOfferEntity(
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        getNullable(_cursor, "headerText"), getNullable(_cursor, "bodyText"), getNullable(_cursor, "bestOffer"),
        getNullable(_cursor, "buttonText"), getNullable(_cursor, "bodyText1")), $completion);
  }

  @Override
  public Object getSinglePromotion(final Continuation<? super SinglePromotionEntity> $completion) {
    return queryFirst("SELECT * FROM SinglePromotion LIMIT 1", _cursor -> new SinglePromotionEntity(
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        getNullable(_cursor, "headerText"), getNullable(_cursor, "bodyText"), getNullable(_cursor, "bodyText1"),
        getNullable(_cursor, "buttonText"), getNullable(_cursor, "button1Text")), $completion);
  }

  // No converters are needed, because the four tables hold only text, integer and boolean columns.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
