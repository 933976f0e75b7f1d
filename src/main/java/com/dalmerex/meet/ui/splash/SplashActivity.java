/*
 * Splash screen that asks for external storage write permission and, once it is granted, waits two
 * seconds before handing off to EntryRouter to choose the next screen. The delay runs as an RxJava
 * timer delivered on the main thread. Its Disposable is kept so onDestroy can cancel it and stop
 * routing from a destroyed activity.
 */
package com.dalmerex.meet.ui.splash;

import android.Manifest;

import com.dalmerex.meet.R;
import com.dalmerex.meet.permission.PermissionManager;
import com.dalmerex.meet.ui.account.auth.EntryRouter;
import com.dalmerex.meet.ui.base.BaseActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 程序闪屏页
 */
public class SplashActivity extends BaseActivity {

    private Disposable timerSubscription;


    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {


    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        PermissionManager.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionCallback);
    }

    private PermissionManager.PermissionListener permissionCallback = new PermissionManager.PermissionListener() {
        @Override
        public void onGranted() {
            routeAfterDelay();
        }

        @Override
        public void onDenied(String deniedPermission) {}
    };

    private void routeAfterDelay() {
        timerSubscription = Observable
                .timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        EntryRouter.route(SplashActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != timerSubscription && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
    }
}
