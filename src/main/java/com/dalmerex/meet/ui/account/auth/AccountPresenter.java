/*
 * Drives the account screens: it checks login input, sends login and registration requests through
 * MeetApi, and fades a view in and out as the soft keyboard opens and closes. On a successful
 * response the returned User is merged into the UserSession singleton, the main screen is started
 * and the current activity finishes with a fade transition. Registration with an avatar is a
 * two-step chain in which the upload runs first and its returned URL is passed into register.
 * Without a file, register runs at once with an empty URL. Registration toasts and every
 * hideLoading call go to the activity given to the constructor, while login toasts go through
 * ToastUtil.
 */
package com.dalmerex.meet.ui.account.auth;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.NoOpUtil;
import com.dalmerex.meet.common.ToastUtil;
import com.dalmerex.meet.net.api.MeetApi;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.net.callback.RequestCallback;
import com.dalmerex.meet.ui.account.activity.LoginNewActivity;
import com.dalmerex.meet.ui.account.input.KeyboardScrollListener;
import com.dalmerex.meet.ui.base.BaseActivity;
import com.dalmerex.meet.ui.main.MainActivity;
import com.dalmerex.meet.common.ActivityStack;

import java.io.File;

/**
 * @description 账号模块统一业务处理类，负责登录、注册、输入校验与键盘行为。
 */
public class AccountPresenter {
    /**
     * Tag passed to NoOpUtil when the avatar upload returns a URL.
     */
    private static final String logTag = AccountPresenter.class.getSimpleName();

    /**
     * Screen that shows registration toasts, hides the loading state and is finished after a
     * successful login or registration.
     */
    private BaseActivity activity;
    /**
     * Set by watchKeyboard and null until then, which stopWatching checks before unregistering.
     */
    private KeyboardScrollListener keyboardWatcher;

    public AccountPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @description 键盘弹起时淡出视图。
     */
    private void fadeOut(View view) {
        if (view != null) {
            // Animates alpha from fully opaque to fully transparent over 150 ms at a constant
            // rate; a null view is simply ignored.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            alpha.setInterpolator(new LinearInterpolator());
            alpha.setDuration(150);
            alpha.start();
        }
    }

    /**
     * @description 请求服务器进行注册操作
     * @param url 头像的路径
     */
    private void register(String userName, String pass, Integer gender, String url) {
        // The url is empty when no avatar was chosen. Loading is hidden in onFinish, so it is
        // cleared on both the success and the error path.
        MeetApi.register(userName, pass, gender, url, new RequestCallback<NetResponse<User>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(NetResponse<User> netResponse) {
                // Success needs all three: a non-null response, code 200 and non-null user data. A
                // 200 with null data falls to the next branch and shows the server message.
                if (netResponse != null && netResponse.getCode() == 200 && netResponse.getData() != null) {
                    activity.showToast("注册成功");
                    UserSession.getInstance().updateUser(netResponse.getData());
                    MainActivity.start(activity);
                    activity.finish();
                    // Besides this screen, every LoginNewActivity tracked by ActivityStack is
                    // finished too, so no login screen is left behind the main screen.
                    ActivityStack.getInstance().finishActivitiesOfClass(LoginNewActivity.class);
                    // Called after startActivity and finish so the hold and fade-out pair applies
                    // to this exit.
                    activity.overridePendingTransition(R.anim.anim_window_hold, R.anim.activity_alpha_action_out);
                } else if (netResponse != null) {
                    activity.showToast(netResponse.getMsg());
                } else {
                    activity.showToast("注册失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                activity.showToast("注册失败");
            }

            @Override
            public void onFinish() {
                activity.hideLoading();
            }
        });
    }

    /**
     * @description 键盘收起时淡入恢复视图。
     */
    private void fadeIn(View view) {
        if (view != null) {
            // Reverse of fadeOut: alpha goes from 0 to 1 over 150 ms, restoring the view when the
            // keyboard closes.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            alpha.setInterpolator(new LinearInterpolator());
            alpha.setDuration(150);
            alpha.start();
        }
    }

    /**
     * @description 停止键盘监听。
     */
    public void stopWatching() {
        // Does nothing when watchKeyboard was never called.
        if (keyboardWatcher != null) {
            keyboardWatcher.unregister();
        }
    }

    /**
     * @description 默认键盘监听适配。
     */
    public void watchKeyboard(Activity activity, final View fadeView, final View topLayout) {
        // Uses 280 as the topRate handed to KeyboardScrollListener.
        watchKeyboard(activity, fadeView, topLayout, 280);
    }

    /**
     * @description 监听键盘显示/隐藏并控制视图转场。
     */
    public void watchKeyboard(Activity activity, final View fadeView, final View topLayout, int topRate) {
        // The Activity parameter shadows the field, so the listener is built from the Activity
        // passed here, which need not be the presenter's own.
        keyboardWatcher = new KeyboardScrollListener(activity, topLayout, topRate);
        // Fading starts when a scroll begins rather than when it ends; the two end callbacks only
        // log timestamps.
        keyboardWatcher.setListener(new KeyboardScrollListener.ScrollCallback() {
            @Override
            public void onScrollDownStart() {
                NoOpUtil.onStringError("TAG", "onKeyboardClosed=" + System.currentTimeMillis());
                fadeIn(fadeView);
            }

            @Override
            public void onScrollUpStart(int heightDiff) {
                NoOpUtil.onStringEvent("TAG", "onKeyboardOpened=" + System.currentTimeMillis());
                fadeOut(fadeView);
            }

            @Override
            public void onScrolledUp() {
                NoOpUtil.onStringEvent("TAG", "onAnimationOpenedEnd=" + System.currentTimeMillis());
            }

            @Override
            public void onScrolledDown() {
                NoOpUtil.onStringError("TAG", "onAnimationCloseEnd=" + System.currentTimeMillis());
            }
        });
    }

    /**
     * @description 上传头像并在成功后执行注册。
     *
     * <p>
     *     1. 有头像时先上传图片再注册；
     *     2. 头像为空时直接走注册；
     * </p>
     */
    public void uploadAvatarAndRegister(Context context, File file, final int gender, final String userName, final String pass) {
        // A null file means no avatar, so register is called directly with an empty URL.
        if (file != null) {
            MeetApi.uploadRegisterAvatar(context, file, new RequestCallback<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String url) {
                    // An empty URL counts as a failure and register is skipped. Loading is hidden
                    // here because this callback's onFinish does nothing.
                    if (TextUtils.isEmpty(url)) {
                        activity.hideLoading();
                        activity.showToast("出现了错误");
                    } else {
                        NoOpUtil.onStringError(logTag, "头像上传成功，地址是：" + url);
                        // The chain continues into register, whose own onFinish hides the loading
                        // state.
                        register(userName, pass, gender, url);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    activity.hideLoading();
                    activity.showToast("出现了错误");
                }

                @Override
                public void onFinish() {

                }
            });
        } else {
            register(userName, pass, gender, "");
        }
    }

    /**
     * @description 校验登录输入合法性，只提示第一个错误。
     */
    public boolean validateCredentials(String account, String pass) {
        // Checks stop at the first failure and show one toast. The account must be 2 to 15
        // characters and the password 6 to 16, since the upper tests are >= 16 and >= 17; for
        // example, a 16-character account is rejected while a 16-character password is accepted.
        boolean valid = false;
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show("用户名不能为空");
        } else if (account.length() < 2 || account.length() >= 16) {
            ToastUtil.show("用户不合法");
        } else if (TextUtils.isEmpty(pass)) {
            ToastUtil.show("密码不能为空");
        } else if (pass.length() < 6 || pass.length() >= 17) {
            ToastUtil.show("密码不合法");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * @description 处理登录请求，成功后更新UserSession并进入主页面。
     */
    public void login(String account, String pass) {
        // Unlike register, loading is hidden at the start of onSuccess and in onError, because
        // onFinish is empty here.
        MeetApi.login(account, pass, new RequestCallback<NetResponse<User>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(NetResponse<User> netResponse) {
                activity.hideLoading();
                // Same success test as register. On success the main screen starts through an
                // explicit Intent and only this activity is finished, with no ActivityStack
                // cleanup of login screens.
                if (netResponse != null && netResponse.getCode() == 200 && netResponse.getData() != null) {
                    ToastUtil.show("登录成功");
                    UserSession.getInstance().updateUser(netResponse.getData());
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                    activity.overridePendingTransition(R.anim.anim_window_hold, R.anim.activity_alpha_action_out);
                } else if (netResponse != null) {
                    ToastUtil.show(netResponse.getMsg());
                } else {
                    ToastUtil.show("登录失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                activity.hideLoading();
                ToastUtil.show("登录失败");
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
