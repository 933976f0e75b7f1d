/*
 * Settings screen for a logged-in user. It shows the user's feed filter and the follow, fan and
 * meet counts, and lets the user change the filter, open the follow or fan list, or log out.
 * Changing the filter goes from the list dialog to updateShowType and then to a form POST. The
 * POST's callback writes the new value into the cached user only on code 200, then re-runs
 * initListener to redraw the labels. curShowType carries the requested value from the request to
 * that callback.
 */
package com.dalmerex.meet.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.dialog.ConfirmDialog;
import com.dalmerex.meet.dialog.DialogUtils;
import com.dalmerex.meet.listener.DialogActionListener;
import com.dalmerex.meet.listener.DialogListener;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.ui.account.auth.EntryRouter;
import com.dalmerex.meet.ui.account.auth.UserSession;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.ui.message.activity.FollowFanActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序设置界面
 */
public class SettingActivity extends BaseActivity {

    private RelativeLayout groupLayout, followLayout, fanLayout, meetLayout;
    private TextView groupTv, followValueTv, fanValueTv, meetValueTv;

    private TextView logoutTv;

    /**
     * Option labels in the order of their showType codes, so a dialog row index can be sent
     * directly as the code: row 0 is girls only (0), row 1 boys only (1), row 2 all (2).
     */
    private List<String> showTypeOptions = new ArrayList<>();//动态显示
    /**
     * Value sent with the pending modify request; the success callback copies it into the cached
     * user instead of reading it from the response.
     */
    private int curShowType;//当前设置的动态显示

    private void updateShowType(int newShowType) {
        if (isLoggedIn()) {
            //0只显示女生，1只显示男生，2显示全部
            if (getCurrentUser().getShowType() != newShowType && (newShowType == 0 || newShowType == 1 || newShowType == 2) && checkNetwork()) {
                // Stored before posting so updateCallback can apply it once the server accepts.
                curShowType = newShowType;
                MeetApi.postFormField("showType", String.valueOf(newShowType), "http://www.app-server.example/meet/user/modify", updateCallback);
            }
        }
    }

    private RequestCallback<NetResponse<String>> updateCallback = new RequestCallback<NetResponse<String>>() {

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            // Local state changes only on code 200 and only if the user is still logged in when
            // the reply arrives; any other reply shows the server message, or an empty toast if it
            // has none, and a null response shows nothing.
            if (response != null && response.getCode() == 200 && isLoggedIn()) {
                showToast("设置成功");
                getCurrentUser().setShowType(curShowType);
                // Re-reads the cached user to refresh the filter label and the counts.
                initListener();
            } else {
                if (response != null) {
                    showToast(response.getMsg() != null ? response.getMsg() : "");
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            showToast("设置失败，系统异常");
        }

        @Override
        public void onFinish() {
            // Closes the loading indicator opened in onStart.
            hideLoading();
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(R.drawable.icon_back, "设置");
    }

    @Override
    public void initView() {
        groupLayout = findViewById(R.id.setting_group_layout);
        followLayout = findViewById(R.id.setting_layout_follow_layout);
        fanLayout = findViewById(R.id.setting_layout_fan_layout);
        meetLayout = findViewById(R.id.setting_layout_meet_layout);
        groupTv = findViewById(R.id.setting_group_tv);
        followValueTv = findViewById(R.id.setting_follow_value_tv);
        fanValueTv = findViewById(R.id.setting_fan_value_tv);
        meetValueTv = findViewById(R.id.setting_meet_value_tv);

        logoutTv = findViewById(R.id.setting_logout_tv);

        // Appended on each initView call; the order must stay aligned with the showType codes used
        // in updateShowType and initListener.
        showTypeOptions.add("只显示女生动态");
        showTypeOptions.add("只显示男生动态");
        showTypeOptions.add("显示全部动态");
    }

    @Override
    public void initData() {
        groupLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fanLayout.setOnClickListener(this);
        meetLayout.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Fills the labels from the cached user; a showType outside 0–2 leaves the filter label as
        // it was.
        if (isLoggedIn()) {
            User user = getCurrentUser();
            if (user.getShowType() == 0) {
                groupTv.setText("只显示女生动态");
            } else if (user.getShowType() == 1) {
                groupTv.setText("只显示男生动态");
            } else if (user.getShowType() == 2) {
                groupTv.setText("显示全部动态");
            }
            followValueTv.setText(String.valueOf(user.getFollow()));
            fanValueTv.setText(String.valueOf(user.getFans()));
            meetValueTv.setText(String.valueOf(user.getMeetValue()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button of the common title bar.
            case R.id.layout_common_title_left_btn:
                finish();
                break;
            case R.id.setting_group_layout:
                DialogUtils.showListDialog(SettingActivity.this, showTypeOptions, new DialogListener() {
                    @Override
                    public void onDialogCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogButtonClick(Dialog dialog, int index) {
                        dialog.dismiss();
                        // The clicked row index is passed on as the new showType; updateShowType
                        // drops it if it matches the current value.
                        updateShowType(index);
                    }
                });
                break;
            case R.id.setting_layout_fan_layout:
                FollowFanActivity.start(SettingActivity.this, 1);//0是关注，1是粉丝
                break;
            case R.id.setting_layout_follow_layout:
                FollowFanActivity.start(SettingActivity.this, 0);
                break;
            case R.id.setting_logout_tv:
                DialogUtils.showConfirmDialog(SettingActivity.this, "确定要退出此账号？", new DialogActionListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(Dialog dialog) {
                        ((ConfirmDialog) dialog).dismissThen(new Runnable() {
                            @Override
                            public void run() {
                                // Runs only after the confirm dialog has been dismissed; it clears
                                // the stored user and lets EntryRouter pick the next screen.
                                UserSession.getInstance().clearUser();
                                EntryRouter.route(SettingActivity.this);
                            }
                        });
                    }
                });

                break;
            default:
                break;
        }
    }
}
