/*
 * Base screen for the app's activities: onCreate wraps the subclass layout from getLayoutId in a
 * CommonLayout, with an optional title bar from getHeaderConfig, styles the window and status bar,
 * then calls initView, initData and initListener in that order. Each instance is registered with
 * ActivityStack while alive and reports resume and pause to the analytics agent. The shared
 * commonLayout drives the loading and empty states and exposes the title views, while other
 * helpers cover the keyboard, toasts, network checks and the signed-in user from UserSession.
 */
package com.dalmerex.meet.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ActivityStack;
import com.dalmerex.meet.common.NetworkUtil;
import com.dalmerex.meet.common.StatusBarUtils;
import com.dalmerex.meet.common.ToastUtil;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.ui.account.auth.UserSession;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Lets the content draw edge to edge under a transparent status bar. requestFeature must run
     * before any content is set, which is why onCreate calls this before setContentView. Each
     * block is gated to the API level where its flags or setters first exist, so older devices
     * skip them.
     */
    private void setupWindow() {
        final Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.parseColor("#2A2C2F"));
            }
        }
    }

    private void setStatusBar() {
        StatusBarUtils.setStatusBarDark(getWindow(), isStatusBarEnabled());
    }

    public abstract int getLayoutId();

    /**
     * The default, null, builds the layout with no title bar and no shadow; a subclass returns a
     * config to get one.
     */
    public HeaderConfig getHeaderConfig() {
        return null;
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    /**
     * Null until onCreate builds it, so the loading, empty and title helpers do nothing or return
     * null if called earlier.
     */
    protected CommonLayout commonLayout;

    public void showLoading() {
        if (commonLayout != null) {
            commonLayout.showLoading();
        }
    }

    public void hideLoading() {
        if (commonLayout != null) {
            commonLayout.hideLoading();
        }
    }

    public void showEmpty() {
        if (commonLayout != null) {
            commonLayout.showEmpty();
        }
    }

    public void hideEmpty() {
        if (commonLayout != null) {
            commonLayout.hideEmpty();
        }
    }

    /**
     * Null without a title bar, and also when the header config has an empty title, since
     * CommonLayout only looks the view up then.
     */
    public TextView getTitleTextView() {
        if (commonLayout != null) {
            return commonLayout.getTitleTv();
        }
        return null;
    }

    public TextView getRightTextView() {
        if (commonLayout != null) {
            return commonLayout.getRightTv();
        }
        return null;
    }

    /**
     * The view must be attached to a window for its token to be valid; any exception is printed
     * and swallowed.
     */
    protected void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void showKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtil.show(text);
        }
    }

    /**
     * CommonLayout gives the title bar's left button this activity as its listener, so a tap there
     * closes the screen; subclasses that override this should call super to keep that.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.layout_common_title_left_btn) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any view exists.
        preInit();
        super.onCreate(savedInstanceState);
        // Every created activity is pushed to the stack; onDestroy takes it off again.
        ActivityStack.getInstance().push(this);
        commonLayout = new CommonLayout(this, getLayoutId(), this, getHeaderConfig());
        // Must come before setContentView, because requestFeature fails once content is set.
        setupWindow();
        setContentView(commonLayout);
        setStatusBar();
        // The subclass hooks run after the content is attached, so view lookups work inside them.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics agent can time each visit.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    /**
     * Read once during onCreate by setStatusBar; subclasses override it to change the status bar
     * styling.
     */
    public boolean isStatusBarEnabled() {
        return true;
    }


    public void preInit() {

    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    /**
     * 获取当前登录用户
     */
    public User getCurrentUser() {
        return UserSession.getInstance().getUser();
    }

    /**
     * 显示网络错误信息
     */
    public void showNetworkError() {
        ToastUtil.show("请检查网络连接");
    }

    /**
     * 检查网络是否可用
     */
    public boolean checkNetwork() {
        // When there is no connection, shows the network toast and returns false so callers can
        // return early.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showNetworkError();
            return false;
        }
        return true;
    }
}
