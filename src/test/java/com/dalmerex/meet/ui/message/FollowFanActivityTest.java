/*
 * Tests the follow and fan lists, one activity told which to show by the key_type extra (0
 * follows, 1 fans), against the stub server. Follow relations are made straight through the
 * server's followOther call. Rows are found by the name they show among the list's attached
 * children. The second test stops the server mid-session to check that a failed reload ends the
 * pull with a toast. It then starts a fresh server to check a load that the server refuses.
 */
package com.dalmerex.meet.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.message.activity.FollowFanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowFanActivityTest {
    private MeetServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The item row of the list that reads text, or null. */
    private static View row(ViewGroup list, String text) {
        // Only attached children are scanned, so a row not yet bound reads as null and await
        // conditions can keep polling.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_follow_fan_name_tv);
            if (name != null && text.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static FollowFanActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowFanActivity.class).putExtra("key_type", type);
        return Robolectric.buildActivity(FollowFanActivity.class, intent).setup().get();
    }

    @Test
    public void followListShowsTheUsersFollowedAndTheFanListTheFollowers() {
        User me = TestServer.login("hub", "secret1", 1);
        User idol = TestServer.other("idol", "secret1", 0);
        User fan = TestServer.other("fan", "secret1", 0);
        // hub follows idol and fan follows hub, so each list has exactly one of the two.
        TestServer.post("/app/follow/followOther", me.getToken(), "userId", String.valueOf(idol.getUserId()));
        TestServer.post("/app/follow/followOther", fan.getToken(), "userId", String.valueOf(me.getUserId()));

        FollowFanActivity follows = open(0);
        ViewGroup list = follows.findViewById(R.id.activity_follow_fan_recycler_view);
        TestServer.await(() -> row(list, "idol") != null);
        assertEquals(null, row(list, "fan"));
        assertEquals("我的关注", follows.getTitleTextView().getText().toString());
        // a tap opens that user's space
        row(list, "idol").performClick();
        // The tapped user's id travels under KEY_USER_ID. The -1 default would fail the comparison
        // if the extra were missing.
        assertEquals(idol.getUserId(), shadowOf(follows).getNextStartedActivity().getLongExtra("KEY_USER_ID", -1));

        FollowFanActivity fans = open(1);
        ViewGroup fanList = fans.findViewById(R.id.activity_follow_fan_recycler_view);
        TestServer.await(() -> row(fanList, "fan") != null);
        assertEquals(null, row(fanList, "idol"));
        // a new fan shows after a pull at the top
        TestServer.post("/app/follow/followOther", TestServer.other("latefan", "secret1", 1).getToken(), "userId", String.valueOf(me.getUserId()));
        TestServer.pull(fanList, 360);
        TestServer.await(() -> row(fanList, "latefan") != null && row(fanList, "fan") != null);
    }

    @Test
    public void aFailedLoadEndsThePullAndSaysSo() {
        User me = TestServer.login("hub", "secret1", 1);
        TestServer.post("/app/follow/followOther", me.getToken(), "userId", String.valueOf(TestServer.other("idol", "secret1", 0).getUserId()));
        FollowFanActivity follows = open(0);
        ViewGroup list = follows.findViewById(R.id.activity_follow_fan_recycler_view);
        TestServer.await(() -> row(list, "idol") != null);
        // With the server stopped, the next reload's request fails.
        server.stop();
        TestServer.pull(list, 360);
        // Child 0 is read as the pull header, and its height returning to 0 marks the pull as
        // ended.
        TestServer.await(() -> list.getChildAt(0).getLayoutParams().height == 0);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());

        // a server that no longer knows the session refuses the list
        ShadowToast.reset();
        // Reassigning the field lets tearDown stop the new server instead of the one already
        // stopped.
        server = TestServer.start();
        // No pull is needed here: opening the fan list loads it at once, and the refusal shows the
        // same toast.
        open(1);
        TestServer.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
