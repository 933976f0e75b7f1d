/*
 * Tests the profile tab of the main screen, child 4 of the tab layout, against a stub server. One
 * test changes the user's profile on the server after login. It expects the tab's refresh to show
 * the new values and counts and to update the stored session user. The other test starts with no
 * session and logs in a user who has no nickname. It checks that the discover feed shows the user
 * name, and that the unset-nickname label opens the account safety screen.
 */
package com.dalmerex.meet.ui.person.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.account.activity.AccountSafeActivity;
import com.dalmerex.meet.ui.account.auth.UserSession;
import com.dalmerex.meet.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonProfileFragmentTest {
    private MeetServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void meTabShowsTheUserTheServerReturns() {
        User me = TestServer.login("meuser", "secret1", 0);
        // Changed on the server after the session was stored, so only the refresh can show them.
        TestServer.post("/app/user/modify", me.getToken(), "nickName", "Lily", "desc", "hello there");
        // One other account follows the user, so the tab should read one fan and zero follows.
        User fan = TestServer.other("fanuser", "secret1", 1);
        TestServer.post("/app/follow/followOther", fan.getToken(), "userId", String.valueOf(me.getUserId()));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.main_tab_layout)).getChildAt(4).performClick();
        TextView nickName = activity.findViewById(R.id.fragment_profile_nick_name_tv);
        TestServer.await(() -> "Lily".equals(nickName.getText().toString()));
        assertEquals("hello there", ((TextView) activity.findViewById(R.id.fragment_profile_description_tv)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.fragment_profile_fans_tv)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.fragment_profile_follow_tv)).getText().toString());
        // The refresh must also replace the session's user, not just the labels.
        assertEquals("Lily", UserSession.getInstance().getUser().getNickName());
    }

    @Test
    public void newUserSeesAnUnsetNickNameThatLeadsToAccountSafetyAndTheFeedShowsTheUserName() {
        // The session is cleared first so no user from an earlier login carries into this one.
        UserSession.getInstance().clearUser();
        User me = TestServer.login("newbie", "secret1", 1);
        TestServer.post("/app/stream/publish", me.getToken(), "content", "first day");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup feed = activity.findViewById(R.id.fragment_discover_recycler_view);
        // Only rows currently attached to the feed are scanned. A row matches when its nickname
        // view shows the user name "newbie".
        TestServer.await(() -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                TextView name = feed.getChildAt(i).findViewById(R.id.item_discover_nick_name_tv);
                if (name != null && "newbie".equals(name.getText().toString())) {
                    return true;
                }
            }
            return false;
        });

        ((ViewGroup) activity.findViewById(R.id.main_tab_layout)).getChildAt(4).performClick();
        TextView nickName = activity.findViewById(R.id.fragment_profile_nick_name_tv);
        // "未设置昵称" is the label shown when the user has no nickname.
        TestServer.await(() -> "未设置昵称".equals(nickName.getText().toString()));
        nickName.performClick();
        // Clicking the unset nickname must start AccountSafeActivity.
        assertEquals(AccountSafeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
