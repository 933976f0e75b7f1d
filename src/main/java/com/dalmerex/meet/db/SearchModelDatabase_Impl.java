/*
 * Supplies the database's open helper, invalidation tracker and DAO. The open-helper delegate
 * creates the schema on first open and checks existing tables against the expected layout when a
 * migration is validated. On every open it records the live database and starts invalidation
 * tracking before user callbacks run. The DAO is built once per database and then shared.
 */
package com.dalmerex.meet.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class SearchModelDatabase_Impl extends SearchModelDatabase {
  /**
   * Volatile so that the lock-free first check in searchDao sees a fully built DAO.
   */
  private volatile SearchDao _searchDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version; the identity hash passed as the last argument must match the one
    // written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // content is the primary key, so the table holds at most one row per keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`content` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`content`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"454f0a7b67a763053dfc291e08a194e3\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and tracker must be set before callbacks run, because queries and LiveData
        // invalidation depend on both.
        SearchModelDatabase_Impl.this.mDatabase = _db;
        SearchModelDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (SearchModelDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchModelDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) SearchModelDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (SearchModelDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchModelDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) SearchModelDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
        // The last argument is the primary-key position: 1 for content, 0 for columns outside the
        // key.
        _columnsSearchHistory.put("content", new TableInfo.Column("content", "TEXT", true, 1));
        _columnsSearchHistory.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsSearchHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
        // Any difference in columns, types, nullability or keys aborts opening, and the message
        // shows both layouts.
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle search_history(com.dalmerex.meet.db.SearchModel).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
      }
    }, "454f0a7b67a763053dfc291e08a194e3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper)
            .build();
    final SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only search_history is tracked, which is the table the DAO's LiveData observer listens for.
    return new InvalidationTracker(this, "search_history");
  }

  @Override
  public SearchDao searchDao() {
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that concurrent callers still share one instance.
        if(_searchDao == null) {
          _searchDao = new SearchDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }
}
