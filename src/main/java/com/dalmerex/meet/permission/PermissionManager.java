/*
 * Entry point for requesting one runtime permission from any Context. When the permission is
 * already held or the platform is below 6.0, the listener gets onGranted at once. Otherwise a
 * subscription on the event bus under PERMISSION_TAG is set up first and PermissionActivity is
 * launched, which posts its outcome under that tag. The subscription is dropped on the first
 * event, and the posted string maps to onGranted when empty or to onDenied with the comma-joined
 * names.
 */
package com.dalmerex.meet.permission;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dalmerex.meet.common.EventBus;

/**
 * 权限管理器<br/>
 * 动态权限申请兼容管理类
 */

public class PermissionManager {

    /**
     * Package-private tag shared with PermissionActivity; both sides must use the same value for
     * results to arrive.
     */
    static final String PERMISSION_TAG = "permission_tag";
    /**
     * Passed to the system with the request and checked in PermissionHelper.onRequestResult to
     * pick out this request's result.
     */
    public static final int REQUEST_PERMISSION_CODE = 4096;

    // 应用权限请求的结果监听
    public interface PermissionListener {
        /**
         * 请求权限成功的回调
         */
        void onGranted();

        /**
         * 被拒绝权限的回调
         *
         * @param deniedPermissionsStr 被拒绝的权限拼接的字符串，多个用“,”隔开
         */
        void onDenied(String deniedPermissionsStr);
    }

    /**
     * 权限有效性判断，版本高于6.0并且权限无效的情况下才需要动态申请
     *
     * @param context     Context
     * @param permission  权限
     * @return boolean
     */
    private static boolean needsRequest(Context context, String permission) {
        // True only when the permission is missing and the SDK is at least M; a missing permission
        // on 5.1 returns false, so the caller reports granted.
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 动态申请权限
     *
     * @param context   开始应用权限请求的Context上下文
     * @param permission 请求的单个权限
     * @param listener  监听权限结果回调
     */
    public static void requestPermission(Context context, String permission,
                                         PermissionListener listener) {
        if (!needsRequest(context, permission)) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        // Subscribing before the activity starts puts the listener in place before any result can
        // be posted.
        final Observable observable = EventBus.getInstance().subscribe(
                PERMISSION_TAG, String.class);
        observable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String permissionsStr) {
                // Unsubscribing on the first event stops this listener from also receiving the
                // results of later requests that share the tag.
                EventBus.getInstance().unsubscribe(PERMISSION_TAG, observable);
                if (listener != null) {
                    if (TextUtils.isEmpty(permissionsStr)) {
                        listener.onGranted();
                    } else {
                        listener.onDenied(permissionsStr);
                    }
                }
            }
        });
        //开启权限请求Activity
        PermissionActivity.start(context, permission);
    }

}
