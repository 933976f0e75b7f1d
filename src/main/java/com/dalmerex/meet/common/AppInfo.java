package com.dalmerex.meet.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * App version and the upgrade apk: download through DownloadManager, install through ACTION_VIEW.
 */
public class AppInfo {

    /**
     * Nothing here sets it, so it reads 0 until assigned elsewhere.
     */
    public static int versionCode;

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static File getApkFile(String versionName) {
        // The version is part of the name, e.g. versionName 2.1 gives meet_2.1.apk, so each
        // version is downloaded and checked on its own.
        return new File(StorageUtil.getCacheDir(), "meet_" + versionName + ".apk");
    }

    public static boolean isApkDownloaded(String versionName) {
        // Only the file's presence is checked, not its size or content.
        return getApkFile(versionName).exists();
    }

    public static void downloadApk(Context context, String apkUrl, String versionName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle("Meet " + versionName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The same path that isApkDownloaded and installApk use.
        request.setDestinationUri(Uri.fromFile(getApkFile(versionName)));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    public static void installApk(Context context, String versionName) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", getApkFile(versionName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // READ_URI lets the installer open the content URI; NEW_TASK allows a context that is not
        // an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
