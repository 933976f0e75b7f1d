package com.dalmerex.meet.common;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    /**
     * dark = dark status bar icons and text (for a light background).
     */
    public static void setStatusBarDark(Window window, boolean dark) {
        // Dark status bar icons exist only from API 23 (M); below that, or with no window, nothing
        // changes.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // The other visibility flags are kept; only the light-status-bar bit is set or
            // cleared.
            int flags = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 if the package info can't be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
