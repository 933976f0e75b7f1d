package com.dalmerex.meet.db;

import android.arch.b.a.f;
import android.arch.b.b.e;
import android.arch.b.b.h;
import android.arch.b.b.i;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchDao_Impl implements SearchDao {
  private final e __db;

  private final android.arch.b.b.b_2 __insertionAdapterOfSearchRecord;

  private final i __deleteAllAdapter;

  private final i __deleteOneAdapter;

  public SearchDao_Impl(e __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchRecord = new android.arch.b.b.b_2<SearchRecord>(__db) {
      @Override
      public String a() {
        return "INSERT OR REPLACE INTO `search_history`(`content`,`create_time`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void a(f stmt, SearchRecord value) {
        if (value.getKeyword() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getKeyword());
        }
        stmt.a(2, value.getTimestamp());
        stmt.a(3, value.getType());
      }
    };
    this.__deleteAllAdapter = new i(__db) {
      @Override
      public String a() {
        final String query = "DELETE FROM search_history";
        return query;
      }
    };
    this.__deleteOneAdapter = new i(__db) {
      @Override
      public String a() {
        final String query = "DELETE FROM search_history WHERE content = ?";
        return query;
      }
    };
  }

  @Override
  public long insert(SearchRecord record) {
    __db.f();
    try {
      final long _result = __insertionAdapterOfSearchRecord.a(record);
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public LiveData<List<String>> getRecentSearches() {
    final String _sql = "SELECT content FROM search_history ORDER BY create_time DESC LIMIT 25";
    final h _statement = h.a(_sql, 0);
    return new android.arch.lifecycle.b_2<List<String>>() {
      private android.arch.b.b.c.b_2 _observer;

      @Override
      protected List<String> c() {
        if (_observer == null) {
          _observer = new android.arch.b.b.c.b_2("search_history") {
            @Override
            public void a(Set<String> tables) {
              b();
            }
          };
          __db.i().b(_observer);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.b();
      }
    }.a();
  }

  @Override
  public int clearAll() {
    final f _stmt = __deleteAllAdapter.c();
    __db.f();
    try {
      final int _result = _stmt.a();
      __db.h();
      return _result;
    } finally {
      __db.g();
      __deleteAllAdapter.a(_stmt);
    }
  }
}
