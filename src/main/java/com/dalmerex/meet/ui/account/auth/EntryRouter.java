/*
 * Chooses the first screen from the session: a logged-in user goes to the main screen, otherwise
 * to the login screen. On both paths the source activity is finished and removed from
 * ActivityStack, then the same fade transition is applied.
 */
package com.dalmerex.meet.ui.account.auth;

import android.app.Activity;
import android.content.Intent;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.ActivityStack;
import com.dalmerex.meet.ui.account.activity.LoginNewActivity;
import com.dalmerex.meet.ui.main.MainActivity;

/**
 * 启动入口路由工具，根据登录状态决定进入登录页还是主页。
 */
public class EntryRouter {
    /**
     * @description 根据当前登录态分发到登录页或主业务页面。
     *
     * <p>
     *     1. 跳转后结束source页面；
     *     2. 进入登录页时同时结束已有的主页面；
     * </p>
     */
    public static void route(Activity source) {
        if (UserSession.getInstance().isLoggedIn()) {
            MainActivity.start(source);
            ActivityStack.getInstance().finishAndRemove(source);
        } else {
            Intent intent = new Intent(source, LoginNewActivity.class);
            source.startActivity(intent);
            ActivityStack.getInstance().finishAndRemove(source);
            // On the login path any tracked MainActivity instances are also finished, so no main
            // screen stays under the login screen.
            ActivityStack.getInstance().finishActivitiesOfClass(MainActivity.class);
        }
        source.overridePendingTransition(R.anim.anim_window_hold, R.anim.activity_alpha_action_out);
    }
}
