/*
 * Tests one user's moments screen against a stub server. setUp seeds it with two posts by alice
 * around one by bob, plus one by the logged-in viewer. open starts the screen through its static
 * start helper, and contents reads post texts from bound rows only. The list has four rows that
 * are not posts, two at the top and two at the end, which is why item counts read as posts + 4.
 * The tests cover newest-first order, paging on scroll, failed loads, the fallback to the viewer's
 * own space, follow and like.
 */
package com.dalmerex.meet.ui.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.person.activity.PersonStreamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonStreamActivityTest {
    private MeetServer server;
    private User alice;
    private User viewer;

    @Before
    public void setUp() {
        // The server starts first because every later call goes through it. The viewer logs in
        // last, so the screens act as the viewer and not as alice or bob.
        server = TestServer.start();
        alice = TestServer.other("alice", "secret1", 0);
        User bob = TestServer.other("bob", "secret1", 1);
        TestServer.post("/app/stream/publish", alice.getToken(), "content", "alice one");
        TestServer.post("/app/stream/publish", bob.getToken(), "content", "bob post");
        TestServer.post("/app/stream/publish", alice.getToken(), "content", "alice two");
        viewer = TestServer.login("viewer", "secret1", 1);
        TestServer.post("/app/stream/publish", viewer.getToken(), "content", "my own");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The publish order is alice one, bob post, alice two. So newest-first shows alice two, then
     * alice one, and bob is left out.
     */
    @Test
    public void spaceListsOnlyThatUsersMoments() {
        PersonStreamActivity activity = open(alice.getUserId());
        RecyclerView list = activity.findViewById(R.id.activity_person_stream_recycler_view);
        // The count of 2 + 4 means two posts plus the four extra rows. Requiring contents to hold
        // 2 also waits until both post rows are bound.
        TestServer.await(() -> list.getAdapter().getItemCount() == 2 + 4 && contents(list).size() == 2);
        List<String> shown = contents(list);
        assertEquals("alice two", shown.get(0));
        assertEquals("alice one", shown.get(1));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        RecyclerView list = openFirstPageOfTwelve();
        TestServer.await(() -> {
            // The scroll runs inside the poll, so each try pushes the list to its end again. The
            // second page adds alice two and alice one, for 12 + 4 rows.
            list.scrollBy(0, 5000);
            return list.getAdapter().getItemCount() == 12 + 4 && contents(list).contains("alice one");
        });
    }

    @Test
    public void aFailedLoadEndsTheFooterOrSaysSoWhenNothingShows() {
        RecyclerView list = openFirstPageOfTwelve();
        // The server stops after the first page has loaded, so the next-page load fails.
        server.stop();
        // the footer takes its height when the load starts, so the list is scrolled on to show it
        int footer = list.getAdapter().getItemCount() - 1;
        TestServer.await(() -> {
            list.scrollBy(0, 5000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(footer);
            // "加载失败" is the text the footer row shows after the failed next-page load.
            return holder != null && "加载失败".equals(((TextView) holder.itemView).getText().toString());
        });

        // A fresh screen has nothing loaded, so its failed first load shows up as a toast with the
        // same text rather than as a footer.
        open(alice.getUserId());
        TestServer.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void idZeroOrLessShowsTheLoggedInUsersOwnSpace() {
        // With an id of -1, which is zero or less, the screen shows the viewer's own space,
        // holding only "my own".
        PersonStreamActivity activity = open(-1);
        RecyclerView list = activity.findViewById(R.id.activity_person_stream_recycler_view);
        TestServer.await(() -> contents(list).size() == 1);
        assertEquals("my own", contents(list).get(0));
    }

    @Test
    public void followFromTheSpaceShowsInTheFollowList() {
        PersonStreamActivity activity = open(alice.getUserId());
        TextView follow = activity.findViewById(R.id.activity_person_stream_follow_btv);
        // The click waits until the button reads "关注" and both posts show, so it acts on a fully
        // loaded, not-yet-followed state.
        TestServer.await(() -> "关注".equals(follow.getText().toString()) && contents(
                (RecyclerView) activity.findViewById(R.id.activity_person_stream_recycler_view)).size() == 2);
        follow.performClick();
        // The server's follow list for the viewer must name alice before the button is expected to
        // read "已关注".
        TestServer.await(() -> TestServer.post("/app/follow/followlist", viewer.getToken()).contains("\"userName\":\"alice\""));
        TestServer.await(() -> "已关注".equals(follow.getText().toString()));
    }

    @Test
    public void likeInTheSpaceReachesTheServerAndTakingItBackRemovesIt() {
        PersonStreamActivity activity = open(alice.getUserId());
        RecyclerView list = activity.findViewById(R.id.activity_person_stream_recycler_view);
        TestServer.await(() -> contents(list).size() == 2);
        // Adapter position 2 is the first post row, right after the two leading rows, which is
        // alice two. The same row is clicked twice, once to like and once to take the like back.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_stream_list_praise_layout).performClick();
        // praised re-reads alice's posts as the viewer sees them, and a praiseStatus of "1" marks
        // a liked post.
        TestServer.await(() -> praised().contains("\"praiseStatus\":\"1\""));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_stream_list_praise_layout).performClick();
        TestServer.await(() -> !praised().contains("\"praiseStatus\":\"1\""));
    }

    /** Alice's space with twelve moments, once its first page of ten shows. */
    private RecyclerView openFirstPageOfTwelve() {
        // Posts alice 3 to alice 12 add ten moments. With alice one and alice two from setUp, that
        // makes twelve.
        for (int i = 3; i <= 12; i++) {
            TestServer.post("/app/stream/publish", alice.getToken(), "content", "alice " + i);
        }
        PersonStreamActivity activity = open(alice.getUserId());
        RecyclerView list = activity.findViewById(R.id.activity_person_stream_recycler_view);
        // A page holds ten posts, so the first page is alice 12 down to alice 3, giving 10 + 4
        // rows.
        TestServer.await(() -> list.getAdapter().getItemCount() == 10 + 4 && contents(list).contains("alice 12"));
        return list;
    }

    /** Alice's moments as the viewer sees them on the server. */
    private String praised() {
        return TestServer.post("/app/stream/list/person", viewer.getToken(), "userId", String.valueOf(alice.getUserId()));
    }

    private static PersonStreamActivity open(long userId) {
        // A bare Activity hosts the start call, and the intent it would launch builds the screen,
        // so extras pass as they would in the app.
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        PersonStreamActivity.start(from, userId);
        return Robolectric.buildActivity(PersonStreamActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The moment texts on screen, top to bottom. */
    private static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Positions 2 to count - 3 are the post rows. A position whose holder is null (not bound
        // or off screen) is skipped, so the result holds only posts that have been laid out.
        for (int i = 2; i < list.getAdapter().getItemCount() - 2; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                out.add(((TextView) holder.itemView.findViewById(R.id.item_stream_list_content_tv)).getText().toString());
            }
        }
        return out;
    }
}
