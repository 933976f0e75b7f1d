/*
 * Declares the three search-history operations: insert a record, observe recent keywords, delete
 * everything.
 */
package com.dalmerex.meet.db;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface SearchDao {
    long insert(SearchRecord record);

    LiveData<List<String>> getRecentSearches();

    int clearAll();
}
