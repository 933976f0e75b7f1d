/*
 * Acts as a bridge screen for one runtime permission request: start() launches it with the
 * permission name, onCreate hands that name to a PermissionHelper, and the system's answer comes
 * back through onRequestPermissionsResult into the helper, which then calls onGranted or onDenied
 * here. Both outcomes post a string on the event bus under PermissionManager's tag, empty for
 * granted and the denied names otherwise, and then close the screen without a transition.
 */
package com.dalmerex.meet.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dalmerex.meet.common.EventBus;

import java.util.List;

/**
 * 权限请求中转站 Activity
 */
public class PermissionActivity extends Activity implements PermissionHelper.PermissionCallback {

    private static final String KEY_PERMISSION_NAME = "key_permission_name";
    private PermissionHelper helper;

    /**
     * 开启该Activity，进行权限申请
     */
    public static void start(Context context, String permissionName) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSION_NAME, permissionName);
        context.startActivity(intent);
    }

    /**
     * 申请权限成功回调
     */
    @Override
    public void onGranted() {
        EventBus.getInstance().post(PermissionManager.PERMISSION_TAG, "");
        finish();
    }

    /**
     * 拒绝权限回调
     *
     * @param deniedPermissions 被拒绝的权限列表
     */
    @Override
    public void onDenied(List<String> deniedPermissions) {
        StringBuilder permissionsStr = new StringBuilder();
        // A single denied permission is posted bare; with several, each name gets a comma after
        // it, so denied "a" and "b" post "a,b," with a trailing comma.
        if (deniedPermissions.size() == 1) {
            permissionsStr.append(deniedPermissions.get(0));
        } else {
            for (String permission : deniedPermissions) {
                permissionsStr.append(permission);
                permissionsStr.append(",");
            }
        }
        EventBus.getInstance().post(PermissionManager.PERMISSION_TAG, permissionsStr.toString());
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no visible transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permissionName = getIntent().getStringExtra(KEY_PERMISSION_NAME);
        // Without a permission name there is nothing to request, so the screen closes and nothing
        // is posted to the event bus.
        if (TextUtils.isEmpty(permissionName)) {
            finish();
            return;
        }
        helper = new PermissionHelper(this);
        helper.request(permissionName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it, so the user cannot leave while the request
        // is pending; all other keys get default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // helper stays null when onCreate returned early, and a result arriving then is ignored.
        if (helper != null) {
            helper.onRequestResult(requestCode, permissions, grantResults);
        }
    }

}
