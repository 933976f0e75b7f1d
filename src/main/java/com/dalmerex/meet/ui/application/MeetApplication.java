package com.dalmerex.meet.ui.application;

import android.app.Application;
import android.content.Context;

import com.dalmerex.meet.common.AppInfo;
import com.dalmerex.meet.common.StatusBarUtils;

/**
 * The app's Application: keeps the application context for the helpers that have no other one,
 * and the app's versionCode for the requests.
 */
public class MeetApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context outlives every activity, so keeping it in a static field holds
        // no screen.
        appContext = getApplicationContext();
        // sent with every request (RetrofitClient)
        AppInfo.versionCode = StatusBarUtils.getVersionCode(this);
    }
}
