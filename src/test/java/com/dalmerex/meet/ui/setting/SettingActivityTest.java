/*
 * Tests the settings screen against a stub server. One test picks the first feed filter in a
 * dialog and checks that the label, the posted showType and the session user all change. The other
 * confirms logout and checks that the login screen opens, the session ends and the stored account
 * is empty. shownDialog runs queued main-looper work first, so a dialog opened by a click exists
 * before it is fetched.
 */
package com.dalmerex.meet.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.common.PreferenceStore;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.account.activity.LoginNewActivity;
import com.dalmerex.meet.ui.account.auth.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private MeetServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Dialog shownDialog() {
        // Dialogs shown from click handlers may be posted to the main looper, and idling runs them
        // before the latest dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedFilterPostsTheChosenShowTypeAndTheSettingsShowIt() {
        // Both accounts are made with other, and the follow is added before setter logs in. So the
        // session that the screen reads already counts one fan.
        User me = TestServer.other("setter", "secret1", 1);
        User fan = TestServer.other("watcher", "secret1", 0);
        TestServer.post("/app/follow/followOther", fan.getToken(), "userId", String.valueOf(me.getUserId()));
        TestServer.login("setter", "secret1", 1);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView groupTv = activity.findViewById(R.id.setting_group_tv);
        assertEquals("显示全部动态", groupTv.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.setting_fan_value_tv)).getText().toString());

        activity.findViewById(R.id.setting_group_layout).performClick();
        ((RecyclerView) shownDialog().findViewById(R.id.dialog_list_recycler_view)).getChildAt(0).performClick();

        TestServer.await(() -> "只显示女生动态".equals(groupTv.getText().toString()));
        // The stub server records the last form posted to each path. The first dialog row must
        // send showType "0", which the session user then holds as 0.
        assertEquals("0", server.lastForm("/meet/user/modify").get("showType"));
        assertEquals(0, UserSession.getInstance().getUser().getShowType());
    }

    @Test
    public void loggingOutAfterConfirmingLandsOnLoginAndClearsTheStoredAccount() {
        TestServer.login("leaver", "secret1", 0);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.setting_logout_tv).performClick();
        shownDialog().findViewById(R.id.dialog_message_ok_btn).performClick();
        // Advancing by 200 ms runs any delayed step of the logout before the started activity is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(LoginNewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The stored account must be the empty string after logout.
        assertEquals("", PreferenceStore.getAccount());
    }
}
