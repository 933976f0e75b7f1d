package com.dalmerex.meet.db;

import android.arch.b.b.e;

import com.dalmerex.meet.ui.application.MeetApplication;

public abstract class SearchModelDatabase extends e{


    private static SearchModelDatabase instance;

    public static SearchModelDatabase getInstance(){
        if (instance == null){
            synchronized (SearchModelDatabase.class){
                if(instance == null){
                    instance = (SearchModelDatabase) android.arch.b.b.d.a(MeetApplication.getAppContext(),
                            SearchModelDatabase.class, "search_history.db")
                            .a();
                }
            }
        }
        return instance;
    }

    public abstract SearchDao searchDao();
}
