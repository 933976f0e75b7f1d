package com.dalmerex.meet.db;

import android.arch.b.b.e;
import android.arch.b.b.g;

import java.util.HashMap;
import java.util.HashSet;

public class SearchModelDatabase_Impl extends SearchModelDatabase {
  private volatile SearchDao _searchDao;

  @Override
  protected android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
    final g _openHelper = new g(configuration, new g.a_2(1) {
      @Override
      public void a(android.arch.b.a.b_2 _db) {
        _db.c("DROP TABLE IF EXISTS `search_history`");
      }

      @Override
      public void b(android.arch.b.a.b_2 _db) {
        _db.c("CREATE TABLE IF NOT EXISTS `search_history` (`content` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`content`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"454f0a7b67a763053dfc291e08a194e3\")");
      }

      @Override
      public void c(android.arch.b.a.b_2 _db) {
        SearchModelDatabase_Impl.this.a = _db;
        SearchModelDatabase_Impl.this.a(_db);
        if (SearchModelDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = SearchModelDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            ((e.b_2) SearchModelDatabase_Impl.this.c_3.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void d(android.arch.b.a.b_2 _db) {
        if (SearchModelDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = SearchModelDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            ((e.b_2) SearchModelDatabase_Impl.this.c_3.get(_i)).a(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.b.a.b_2 _db) {
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsSearchHistory = new HashMap<String, android.arch.b.b.b.a_2.a_3>(3);
        _columnsSearchHistory.put("content", new android.arch.b.b.b.a_2.a_3("content", "TEXT", true, 1));
        _columnsSearchHistory.put("create_time", new android.arch.b.b.b.a_2.a_3("create_time", "INTEGER", true, 0));
        _columnsSearchHistory.put("type", new android.arch.b.b.b.a_2.a_3("type", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysSearchHistory = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesSearchHistory = new HashSet<android.arch.b.b.b.a_2.d>(0);
        final android.arch.b.b.b.a_2 _infoSearchHistory = new android.arch.b.b.b.a_2("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final android.arch.b.b.b.a_2 _existingSearchHistory = android.arch.b.b.b.a_2.a(_db, "search_history");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle search_history(com.dalmerex.meet.db.SearchModel).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
      }
    }, "454f0a7b67a763053dfc291e08a194e3", "a544a531dca1d2bb76f42eb0d4cca781");
    final android.arch.b.a.c.b_2 _sqliteConfig = android.arch.b.a.c.b_2.a(configuration.b)
            .a(configuration.c)
            .a(_openHelper)
            .a();
    final android.arch.b.a.c _db = configuration.a.a(_sqliteConfig);
    return _db;
  }

  @Override
  protected android.arch.b.b.c c() {
    return new android.arch.b.b.c(this, "search_history");
  }

  @Override
  public SearchDao searchDao() {
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }
}
