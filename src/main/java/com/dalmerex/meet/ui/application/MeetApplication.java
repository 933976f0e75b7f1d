package com.dalmerex.meet.ui.application;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for the helpers that have no other one.
 */
public class MeetApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
