/*
 * Builds and opens the app's SQLite cache at schema version 1 and hands out its four DAOs.
 * createOpenHelper wraps a RoomOpenHelper delegate whose hooks create or drop the seven tables and
 * pass create, open and destructive-migration events on to the registered callbacks. The
 * invalidation tracker watches the same seven tables. clearAllTables empties them in one
 * transaction. Each DAO getter creates its DAO on the first call and returns that instance
 * afterwards.
 */
package com.bravevan.cache.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravevan.cache.datasource.stories.LocalStoriesDataSource;
import com.bravevan.cache.datasource.stories.LocalStoriesDataSource_Impl;
import com.bravevan.cache.datasource.categories.LocalCategoriesDataSource;
import com.bravevan.cache.datasource.categories.LocalCategoriesDataSource_Impl;
import com.bravevan.cache.datasource.configuration.LocalConfigurationDataSource;
import com.bravevan.cache.datasource.configuration.LocalConfigurationDataSource_Impl;
import com.bravevan.cache.datasource.compains.LocalCampaignDataSource;
import com.bravevan.cache.datasource.compains.LocalCampaignDataSource_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The concrete AppDatabase that Room.databaseBuilder loads by name: schema version 1, its tables
 * and the DAO instances, one per database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // These fields are volatile so that a DAO written under the lock in a getter is seen by threads
  // that read it without the lock.
  private volatile LocalStoriesDataSource _localStoriesDataSource;

  private volatile LocalCategoriesDataSource _localCategoriesDataSource;

  private volatile LocalConfigurationDataSource _localConfigurationDataSource;

  private volatile LocalCampaignDataSource _localCampaignDataSource;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) gives the schema version that RoomOpenHelper checks against the version stored
    // in the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS leaves an existing table and its rows alone, so a repeated call adds only
        // the tables that are absent.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Stories` (`id` TEXT NOT NULL, `stories` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Categories` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `subCategories` TEXT NOT NULL, `parentId` TEXT, `url` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Configuration` (`id` INTEGER NOT NULL, `enableSubscription` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Offers` (`id` TEXT NOT NULL, `title` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SingleOffer` (`id` INTEGER NOT NULL, `headerText` TEXT, `bodyText` TEXT, `bestOffer` TEXT, `buttonText` TEXT, `bodyText1` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SinglePromotion` (`id` INTEGER NOT NULL, `headerText` TEXT, `bodyText` TEXT, `bodyText1` TEXT, `buttonText` TEXT, `button1Text` TEXT, PRIMARY KEY(`id`))");
        // Every Campaigns column is nullable TEXT, including the primary key id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Campaigns` (`type` TEXT, `id` TEXT, `name` TEXT, `primaryImageUrl` TEXT, `secondaryImageUrl` TEXT, `primaryButtonTitle` TEXT, `secondaryButtonTitle` TEXT, `primaryText` TEXT, `secondaryText` TEXT, `bullets` TEXT, `primaryButtonUrl` TEXT, `secondaryButtonUrl` TEXT, `version` TEXT, `reportingId` TEXT, `introScreen` TEXT, `outroScreen` TEXT, `surveyId` TEXT, `surveyVersion` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds the schema's identity hash, written here on create. The same
        // string is passed to RoomOpenHelper below, which compares the stored hash with it when
        // the file is opened.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '387907c0388bd101d4ee28a2b6582d8c')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this when it rebuilds the schema without a migration, then calls
        // createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `Stories`");
        db.execSQL("DROP TABLE IF EXISTS `Categories`");
        db.execSQL("DROP TABLE IF EXISTS `Configuration`");
        db.execSQL("DROP TABLE IF EXISTS `Offers`");
        db.execSQL("DROP TABLE IF EXISTS `SingleOffer`");
        db.execSQL("DROP TABLE IF EXISTS `SinglePromotion`");
        db.execSQL("DROP TABLE IF EXISTS `Campaigns`");
        // mCallbacks is read once into a local before the null check, so the check and the loop
        // use the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs when the file is first created, after the tables exist, so callbacks can write to
        // them.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set first, so callbacks that reach the database through this object find it
        // open.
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
        // Before migrations run, Room's FTS sync triggers are dropped from the file.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Version 1 has no migrations to check; the tables are the ones createAllTables makes.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "387907c0388bd101d4ee28a2b6582d8c", "387907c0388bd101d4ee28a2b6582d8c");
    // The file name comes from config.name. The configured sqliteOpenHelperFactory makes the
    // helper, so that factory decides how the file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views, so the tracker watches
    // only the seven named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Stories", "Categories", "Configuration", "Offers", "SingleOffer", "SinglePromotion", "Campaigns");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction: either all seven tables are emptied or, on an exception, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Stories`");
      _db.execSQL("DELETE FROM `Categories`");
      _db.execSQL("DELETE FROM `Configuration`");
      _db.execSQL("DELETE FROM `Offers`");
      _db.execSQL("DELETE FROM `SingleOffer`");
      _db.execSQL("DELETE FROM `SinglePromotion`");
      _db.execSQL("DELETE FROM `Campaigns`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This sits in finally, so it also runs after a failed delete. The FULL checkpoint writes
      // the WAL back into the main file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when this call did not end
      // inside an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that they were supplied when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LocalStoriesDataSource.class, LocalStoriesDataSource_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalCategoriesDataSource.class, LocalCategoriesDataSource_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalConfigurationDataSource.class, LocalConfigurationDataSource_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalCampaignDataSource.class, LocalCampaignDataSource_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs and no auto-migrations, as version 1 is the only schema.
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

  @Override
  public LocalStoriesDataSource topStoriesDao() {
    // The first read skips the lock. Once the DAO exists, every call returns it without
    // synchronizing.
    if (_localStoriesDataSource != null) {
      return _localStoriesDataSource;
    } else {
      synchronized(this) {
        // The field is checked again under the lock because another thread may have created the
        // DAO between the first read and entering the block. This keeps one instance per database.
        if(_localStoriesDataSource == null) {
          _localStoriesDataSource = new LocalStoriesDataSource_Impl(this);
        }
        return _localStoriesDataSource;
      }
    }
  }

  @Override
  public LocalCategoriesDataSource categoriesDao() {
    // Uses the same two-step check as topStoriesDao.
    if (_localCategoriesDataSource != null) {
      return _localCategoriesDataSource;
    } else {
      synchronized(this) {
        if(_localCategoriesDataSource == null) {
          _localCategoriesDataSource = new LocalCategoriesDataSource_Impl(this);
        }
        return _localCategoriesDataSource;
      }
    }
  }

  @Override
  public LocalConfigurationDataSource configurationDao() {
    // Uses the same lock-free read, then a locked recheck.
    if (_localConfigurationDataSource != null) {
      return _localConfigurationDataSource;
    } else {
      synchronized(this) {
        if(_localConfigurationDataSource == null) {
          _localConfigurationDataSource = new LocalConfigurationDataSource_Impl(this);
        }
        return _localConfigurationDataSource;
      }
    }
  }

  @Override
  public LocalCampaignDataSource campaignDao() {
    // Uses the same pattern: the created instance is reused on later calls.
    if (_localCampaignDataSource != null) {
      return _localCampaignDataSource;
    } else {
      synchronized(this) {
        if(_localCampaignDataSource == null) {
          _localCampaignDataSource = new LocalCampaignDataSource_Impl(this);
        }
        return _localCampaignDataSource;
      }
    }
  }
}
