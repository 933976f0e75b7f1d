/*
 * Base fragment that builds its view as a CommonLayout around getLayoutId, with an optional title
 * bar, and holds initData back until the fragment is both set up and visible unless lazy loading
 * is turned off. The visibility and the isInitialized and isPrepared flags come from
 * LazyLoadFragment; initView runs on each view creation, while isPrepared keeps initData to a
 * single run. It also offers loading toggles, a network check and the signed-in user.
 */
package com.dalmerex.meet.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmerex.meet.common.NetworkUtil;
import com.dalmerex.meet.common.ToastUtil;
import com.dalmerex.meet.net.bean.HeaderConfig;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.ui.account.auth.UserSession;

public abstract class CommonFragment extends LazyLoadFragment implements View.OnClickListener {


    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();


    /**
     * Called with the new CommonLayout before initView, so view lookups can be done here.
     */
    public abstract void onLayoutCreated(View view);

    protected CommonLayout commonLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are not used; the context comes from onAttach, which runs
        // before this.
        commonLayout = new CommonLayout(context, getLayoutId(), this, getHeaderConfig());
        onLayoutCreated(commonLayout);
        initView();
        // Set only after initView, so loadLazyData cannot load data for views that do not exist
        // yet.
        isInitialized = true;
        markViewReady();
        return commonLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With lazy loading, data waits until loadLazyData sees the fragment visible; otherwise
        // initData runs now and isPrepared blocks any later lazy run.
        if (isLazyLoadEnabled()) {
            loadLazyData();
        } else {
            initData();
            isPrepared = true;
        }
    }

    private void markViewReady() {

    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void loadLazyData() {
        // Both flags must hold: a fragment created off screen gets no data until it becomes
        // visible, and showing it again later does nothing because isPrepared is already set.
        if (isInitialized && isVisibleToUser) {
            if (!isPrepared) {
                initData();
                isPrepared = true;
            }
        }
    }

    protected boolean isLazyLoadEnabled() {
        return true;
    }


    public HeaderConfig getHeaderConfig() {
        return null;
    }

    /**
     * Unlike BaseActivity, the title bar buttons do nothing here unless a subclass overrides this.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 检查网络是否可用
     */
    public boolean checkNetwork() {
        // Uses the context saved in onAttach, which is null before attachment.
        if (!NetworkUtil.isNetworkConnected(context)) {
            showNetworkError();
            return false;
        }
        return true;
    }

    public void showNetworkError() {
        ToastUtil.show("请检查网络连接");
    }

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
}
