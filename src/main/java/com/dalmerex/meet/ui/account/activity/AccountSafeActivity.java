/*
 * Shows the logged-in user's profile and lets the user edit the nickname and the description
 * through CommonFixActivity, or replace the avatar by picking a photo and uploading it. initView
 * binds the views, initData wires the clicks, and initListener fills the rows from UserSession.
 * onClick opens editors with request codes 1 (nickname), 2 (description) and 3 (photo picker), and
 * onActivityResult applies each returned value to the screen and to currentUser. An avatar change
 * takes two requests: uploadCallback receives the uploaded image address, stores it in avatarUrl
 * and posts it as the avatar field, then responseCallback reads avatarUrl back to refresh the
 * image.
 */
package com.dalmerex.meet.ui.account.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.dialog.DialogUtils;
import com.dalmerex.meet.listener.DialogListener;
import com.dalmerex.meet.common.ImageLoader;
import com.dalmerex.meet.common.NoOpUtil;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.CommonFixConfig;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.net.callback.ResultCallback;
import com.dalmerex.meet.permission.PermissionManager;
import com.dalmerex.meet.photo.activity.PhotoSelectActivity;
import com.dalmerex.meet.photo.model.PhotoItem;
import com.dalmerex.meet.ui.account.auth.UserSession;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.ui.base.CommonFixActivity;
import com.dalmerex.meet.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AccountSafeActivity extends BaseActivity {
    private RelativeLayout headPortraitLayout, userNameLayout, nickNameLayout, mobileLayout, emailLayout, descLayout;
    private TextView userNameTv, nickNameTv, mobileTv, emailTv, descTv;
    private CircleImageView headPortraitView;
    /**
     * Set from UserSession only when a user is logged in, and null otherwise, which is why every
     * later use checks it before reading or writing.
     */
    private User currentUser;
    /**
     * Carries the image address between the two avatar requests: uploadCallback writes it before
     * the form post, and responseCallback reads it once the post returns.
     */
    private String avatarUrl;

    /**
     * Starts the screen with a plain intent and no extras; everything it shows comes from
     * UserSession.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(R.drawable.icon_back, "账号安全");
    }

    @Override
    public void initView() {
        headPortraitView = findViewById(R.id.account_safe_head_portrait_civ);
        userNameTv = findViewById(R.id.account_safe_user_name_tv);
        nickNameTv = findViewById(R.id.account_safe_nick_name_tv);
        mobileTv = findViewById(R.id.account_safe_mobile_tv);
        emailTv = findViewById(R.id.account_safe_email_tv);
        descLayout = findViewById(R.id.account_safe_desc_layout);

        headPortraitLayout = findViewById(R.id.account_safe_head_portrait_layout);
        userNameLayout = findViewById(R.id.account_safe_user_name_layout);
        nickNameLayout = findViewById(R.id.account_safe_nick_name_layout);
        mobileLayout = findViewById(R.id.account_safe_mobile_layout);
        emailLayout = findViewById(R.id.account_safe_email_layout);
        descTv = findViewById(R.id.account_safe_desc_tv);

    }

    @Override
    public void initData() {
        // The shared title bar's left button is routed to onClick, where it finishes the activity.
        findViewById(R.id.layout_common_title_left_btn).setOnClickListener(this);

        headPortraitLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
    }

    @Override
    public void initListener() {
            // Fills the rows from the session user; when nobody is logged in, the rows keep their
            // layout defaults and currentUser stays null. A missing nickname or description falls
            // back to placeholder text, and the other missing fields fall back to an empty string.
            if (UserSession.getInstance().isLoggedIn()) {
                currentUser = UserSession.getInstance().getUser();
                ImageLoader.getInstance().loadDrawable(this, currentUser.getAvatar(), headPortraitView);
                userNameTv.setText(currentUser.getUserName() != null ? currentUser.getUserName() : "");
                nickNameTv.setText(currentUser.getNickName() != null ? currentUser.getNickName() : "未设置昵称");
                mobileTv.setText(currentUser.getMobile() != null ? currentUser.getMobile() : "");
                emailTv.setText(currentUser.getEmail() != null ? currentUser.getEmail() : "");
                descTv.setText(currentUser.getDescription() != null ? currentUser.getDescription() : "未设置个人简介");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the nickname row in onClick. The edit screen returns the new
        // text under the key_common_input extra, and here only the view and currentUser are
        // updated, with no further request.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String value = data.getStringExtra("key_common_input");
            if (nickNameTv != null) {
                nickNameTv.setText(value != null ? value : "");
            }
            if (currentUser != null) {
                currentUser.setNickName(value);
            }
        }
        else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // Request code 2 comes from the description row and is handled the same way as the
            // nickname.
            String value = data.getStringExtra("key_common_input");
            if (descTv != null) {
                descTv.setText(value != null ? value : "");
            }
            if (currentUser != null) {
                currentUser.setDescription(value);
            }
        }
        else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {

            // Request code 3 comes from the photo picker, and only the first picked item is used.
            // A null or empty list throws inside the try and is printed, so no upload starts.
            List<PhotoItem> photoItems = data.getParcelableArrayListExtra("key_default_list");
            try {
                PhotoItem photo = photoItems.get(0);
                File imageFile = new File(photo.getPath());
                // Loading is shown only when the upload actually starts;
                // responseCallback.onFinish or an upload failure hides it again.
                if (checkNetwork()) {
                    showLoading();
                    // On success, uploadCallback continues the chain with the form post; on error,
                    // it hides the loading itself.
                    MeetApi.uploadAvatar(this, imageFile, uploadCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_safe_desc_layout:
                // The request code passed last (2) routes the result to the description branch of
                // onActivityResult. The current description is prefilled, or an empty string when
                // no user was loaded.
                CommonFixActivity.start(this,
                        new CommonFixConfig.Builder()
                                .setTitle("个人简介")
                                .setEditTitle("编辑个人简介")
                                .setEditHintText("在此输入个人简介")
                                .setLengthLimit(-1, 100)
                                .setKey("desc")
                                .setNetUrl("https://www.service.example/meet/user/modify")
                                .isShowMinMaxTip(true)
                                .setDefaultValue(currentUser != null ? currentUser.getDescription() :"")
                                .build(), 2);
                break;
            case R.id.account_safe_email_layout:
                showToast("暂不支持修改邮箱");
                break;
            case R.id.account_safe_head_portrait_layout:
                // Storage permission is requested before anything else. Only when it is granted
                // does a one-item list dialog appear, and choosing its item starts the photo
                // picker with request code 3, matching onActivityResult. A denial only shows a
                // toast.
                PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionManager.PermissionListener() {
                    @Override
                    public void onGranted() {
                        List<String> data = new ArrayList<>();
                        data.add("更换头像");
                        DialogUtils.showListDialog(AccountSafeActivity.this, data, new DialogListener() {
                            @Override
                            public void onDialogCancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDialogButtonClick(Dialog dialog, int position) {
                                dialog.dismiss();
                                PhotoSelectActivity.startForResult(AccountSafeActivity.this, 1, null, 3);
                            }
                        });
                    }

                    @Override
                    public void onDenied(String permission) {
                        showToast("存储权限未授予！");
                    }
                });
                break;
            case R.id.account_safe_mobile_layout:
                showToast("暂不支持修改手机号");
                break;
            case R.id.account_safe_nick_name_layout:
                // The request code 1 passed last routes the result to the nickname branch of
                // onActivityResult. The current nickname is prefilled, or an empty string when no
                // user was loaded.
                CommonFixActivity.start(this,
                        new CommonFixConfig.Builder()
                                .setTitle("昵称")
                                .setEditTitle("编辑昵称")
                                .setEditHintText("在此输入昵称")
                                .setLengthLimit(-1, 15)
                                .setKey("nickName")
                                .setNetUrl("https://www.service.example/meet/user/modify")
                                .isShowMinMaxTip(true)
                                .setDefaultValue(currentUser != null ? currentUser.getNickName() :"")
                                .build(), 1);
                break;
            case R.id.account_safe_user_name_layout:
                showToast("用户名作为登录名，不可以修改~");
                break;
            case R.id.layout_common_title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * First step of the avatar change: it receives the address of the image the upload produced.
     */
    private ResultCallback<String> uploadCallback = new ResultCallback<String>() {

        @Override
        public void onSuccess(String url) {
            NoOpUtil.onStringError("PersonFragment", "上传成功" + url);
            avatarUrl = url;
            // An empty address ends the chain here. The loading must be hidden in this branch
            // because responseCallback, whose onFinish would hide it, is never reached.
            if (TextUtils.isEmpty(url)) {
                hideLoading();
                showNetworkError();
                return;
            }
            // Save the uploaded image address as the user's avatar
            MeetApi.postFormField("avatar", avatarUrl, "https://www.service.example/meet/user/modify", responseCallback);

        }

        @Override
        public void onError(Throwable e) {
            hideLoading();
            showNetworkError();
        }
    };

    /**
     * Second step: handles the server's answer to the avatar form post. The new image is loaded
     * and currentUser updated only for code 200; any other code shows the server's message, or an
     * empty toast when there is none.
     */
    private RequestCallback<NetResponse<String>> responseCallback = new RequestCallback<NetResponse<String>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            if (response != null && response.getCode() == 200 && headPortraitView != null) {
                showToast("修改成功");
                ImageLoader.getInstance().loadDrawable(AccountSafeActivity.this, avatarUrl, headPortraitView);
                if (currentUser != null) {
                    currentUser.setAvatar(avatarUrl);
                }
            }
            else if (response != null) {
                showToast(response.getMsg() != null ? response.getMsg() : "");
            }
        }

        @Override
        public void onError(Throwable throwable) {
            showToast("修改失败，系统异常");
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }
}
