/*
 * Runs the search_history SQL behind the DAO against a RoomDatabase. The constructor prepares an
 * insert adapter and reusable delete statements. The insert and clearAll methods each wrap their
 * statement in a transaction, while getRecentSearches returns LiveData that re-queries whenever
 * the invalidation tracker reports a change to search_history.
 */
package com.dalmerex.meet.db;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSearchRecord;

  private final SharedSQLiteStatement __deleteAllAdapter;

  private final SharedSQLiteStatement __deleteOneAdapter;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE matters because content is the primary key: saving an existing keyword replaces
    // its row, so the keyword moves to the top with the new create_time.
    this.__insertionAdapterOfSearchRecord = new EntityInsertionAdapter<SearchRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `search_history`(`content`,`create_time`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchRecord value) {
        // A null keyword binds SQL NULL, which the NOT NULL content column rejects, so the insert
        // throws.
        if (value.getKeyword() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKeyword());
        }
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindLong(3, value.getType());
      }
    };
    this.__deleteAllAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM search_history";
        return query;
      }
    };
    this.__deleteOneAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM search_history WHERE content = ?";
        return query;
      }
    };
  }

  @Override
  public long insert(SearchRecord record) {
    __db.beginTransaction();
    try {
      // Yields the rowid of the written row; the transaction commits only if this call did not
      // throw.
      final long _result = __insertionAdapterOfSearchRecord.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<String>> getRecentSearches() {
    // Newest first, capped at 25 keywords; the query has no bind arguments, hence the 0 passed to
    // acquire.
    final String _sql = "SELECT content FROM search_history ORDER BY create_time DESC LIMIT 25";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<String>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<String> compute() {
        // The observer is registered weakly on the first compute; any write to search_history
        // calls invalidate, which reruns compute and pushes a fresh list to active observers.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("search_history") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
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
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int clearAll() {
    final SupportSQLiteStatement _stmt = __deleteAllAdapter.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, once the delete has committed or rolled
      // back; the result is the number of deleted rows.
      __deleteAllAdapter.release(_stmt);
    }
  }
}
