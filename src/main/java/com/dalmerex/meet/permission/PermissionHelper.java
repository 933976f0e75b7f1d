/*
 * Wraps a single-permission request for an Activity that must itself implement PermissionCallback.
 * request() stores the permission name, binds the activity as the callback, and either reports
 * granted at once or asks the system. The system's answer arrives later through onRequestResult,
 * which the host activity has to forward, and becomes one onGranted or onDenied call.
 * permissionName is kept between the two calls so an empty result can still name what was denied.
 */
package com.dalmerex.meet.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请辅助类
 */

public class PermissionHelper {

    /**
     * Host activity; it is the context for permission checks and, after bindCallback, also the
     * receiver of results.
     */
    private Activity activity;
    private PermissionCallback callback;
    private String permissionName;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * With a null activity the callback stays null, and onRequestResult then reports nothing.
     */
    private void bindCallback() {
        if (activity==null) {
            return;
        }
        if (activity instanceof PermissionCallback) {
            callback = (PermissionCallback) activity;
        } else {
            // Any host that does not implement PermissionCallback fails here, at request time.
            throw new ClassCastException("the activity must be implement OnPermissionCallback");
        }
    }

    /**
     * 权限回调处理
     *
     * @param requestCode  权限申请码
     * @param permissions  权限
     * @param grantResults 授权结果 0已允许，-1未授权
     */
    void onRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying another request code are ignored; request() only ever uses
        // REQUEST_PERMISSION_CODE.
        if (PermissionManager.REQUEST_PERMISSION_CODE == requestCode) {
            List<String> deniedList = new ArrayList<>();
            boolean isAllGranted = true;
            // grantResults and permissions are indexed in parallel; an empty result array comes
            // from a cancelled request and counts as the requested permission denied.
            if (grantResults.length == 0) {
                deniedList.add(permissionName);
                isAllGranted = false;
            }
            // Example: permissions {CAMERA} with grantResults {-1} puts CAMERA in deniedList and
            // ends in onDenied; grantResults {0} leaves the list empty and ends in onGranted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                    isAllGranted = false;
                }
            }
            if (!isAllGranted) {
                if (callback != null) {
                    callback.onDenied(deniedList);
                }
            } else {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        }
    }

    /**
     * 申请权限
     *
     * @param permissionName 权限名称
     */
    public void request(String permissionName) {
        this.permissionName = permissionName;
        // bindCallback must run before the check below, because the immediate-grant branch calls
        // callback directly.
        bindCallback();
        if (ContextCompat.checkSelfPermission(activity, permissionName) == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //已授权或者版本已低于6.0，直接回调获得权限成功
            callback.onGranted();
        } else {
            //动态申请权限
            ActivityCompat.requestPermissions(activity, new String[]{permissionName},
                    PermissionManager.REQUEST_PERMISSION_CODE);
        }
    }


    // 权限申请回调
    public interface PermissionCallback {
        /**
         * 请求权限成功回调
         */
        void onGranted();

        /**
         * 拒绝权限回调
         *
         * @param deniedPermissions 被拒绝的权限列表
         */
        void onDenied(List<String> deniedPermissions);
    }


}
