/*
 * Provides the single Room database for search history, built lazily from the application context
 * on first request and stored in the file search_history.db. The searchDao accessor comes from the
 * Room-generated subclass.
 */
package com.dalmerex.meet.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.dalmerex.meet.ui.application.MeetApplication;

public abstract class SearchModelDatabase extends RoomDatabase{


    private static SearchModelDatabase instance;

    public static SearchModelDatabase getInstance(){
        // Checked again inside the lock so that two threads cannot both build it.
        if (instance == null){
            synchronized (SearchModelDatabase.class){
                if(instance == null){
                    instance = (SearchModelDatabase) Room.databaseBuilder(MeetApplication.getAppContext(),
                            SearchModelDatabase.class, "search_history.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract SearchDao searchDao();
}
