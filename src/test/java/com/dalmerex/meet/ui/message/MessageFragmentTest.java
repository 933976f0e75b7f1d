/*
 * Drives the messages tab of the main screen against a stub server that is started before and
 * stopped after each test. The test first seeds three events on the logged-in user's post, all
 * made by a second account: a follow, a like and a comment. It then checks that the tab's unread
 * dot appears and that each event shows in its list. Opening the tab must also store the last-read
 * times, hide the dot and leave the server reporting nothing unread. TestServer calls need the
 * server that setUp starts, so setUp must run first.
 */
package com.dalmerex.meet.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.common.PreferenceStore;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.main.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private MeetServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Whether a TextView under the view reads text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order of the three seeding calls does not matter, but all of them must finish before
     * MainActivity is built so that its first fetch sees them.
     */
    @Test
    public void followPraiseAndCommentReachTheMessagesTabWithTheDotAndAreMarkedRead() {
        // The poster logs in through TestServer.login, which makes it the account the activity
        // opens as; the admirer comes from TestServer.other.
        User me = TestServer.login("poster", "secret1", 0);
        String published = TestServer.post("/app/stream/publish", me.getToken(), "content", "sunset at the pier");
        // The publish response carries the new post's id under data.id, and both the like and the
        // comment name the post by that id.
        String streamId = new Gson().fromJson(published, JsonObject.class).getAsJsonObject("data").get("id").getAsString();
        User other = TestServer.other("admirer", "secret1", 1);
        TestServer.post("/app/follow/followOther", other.getToken(), "userId", String.valueOf(me.getUserId()));
        TestServer.post("/app/stream/praise", other.getToken(), "streamId", streamId);
        TestServer.post("/app/comment/stream/send", other.getToken(), "streamId", streamId, "content", "nice shot");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 3 of the tab layout is the messages tab. Within it, child 0 is the clickable tab
        // and child 1 is the unread dot.
        ViewGroup messageTab = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_tab_layout)).getChildAt(3);
        View dot = messageTab.getChildAt(1);
        // The dot turning visible shows that the app has fetched the unread events before anything
        // is opened.
        TestServer.await(() -> dot.getVisibility() == View.VISIBLE);

        messageTab.getChildAt(0).performClick();
        // The lists show the follower's user name, the liked post's content and the comment text.
        // The comment read time is awaited with them because it may be stored only after the lists
        // load.
        TestServer.await(() -> shows(activity.findViewById(R.id.fragment_message_fan_recycler_view), "admirer")
                && shows(activity.findViewById(R.id.fragment_message_praise_recycler_view), "sunset at the pier")
                && shows(activity.findViewById(R.id.fragment_message_comment_recycler_view), "nice shot")
                && !PreferenceStore.getLastReadCommentTime().isEmpty());
        assertFalse(dot.getVisibility() == View.VISIBLE);
        // The fan and praise read times are awaited separately, since they can be stored after the
        // comment time.
        TestServer.await(() -> !PreferenceStore.getLastReadFanTime().isEmpty() && !PreferenceStore.getLastReadPraiseTime().isEmpty());
        // Asks the server for the poster's unread messages after reading; every one of the three
        // lists must now be empty.
        JsonObject unread = new Gson().fromJson(TestServer.post("/app/message/new", me.getToken()), JsonObject.class)
                .getAsJsonObject("data");
        for (String kind : new String[]{"fanMsgList", "praiseMsgList", "commentMsgList"}) {
            // The kind string serves as the assertion message, so a failure names the list that
            // still holds entries.
            assertEquals(kind, 0, unread.getAsJsonArray(kind).size());
        }
        assertTrue(messageTab.getChildAt(0).isSelected());
    }
}
