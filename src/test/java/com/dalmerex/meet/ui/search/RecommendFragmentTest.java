/*
 * Tests the recommend tab, child 1 of the main tab layout, against a stub server. It checks three
 * things. The grid shows only posts that have a photo, and tapping one opens its detail with the
 * post id. Tapping the search box fades the tab bar out before opening search and fades it back in
 * on return. A refresh that fails, whether offline or with the server down, still collapses its
 * header. The server starts in a field initializer, which JUnit runs for every test instance, and
 * tearDown stops it.
 */
package com.dalmerex.meet.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.discover.activity.DiscoverDetailActivity;
import com.dalmerex.meet.ui.main.MainActivity;
import com.dalmerex.meet.ui.search.activity.SearchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own server.
     */
    private MeetServer server = TestServer.start();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsOnlyMomentsWithPhotosAndOpensDetailOnTap() throws Exception {
        User author = TestServer.login("painter", "secret1", 0);
        TestServer.post("/app/stream/publish", author.getToken(), "content", "just words");
        // The photo URL points at the stub server's own file path. The id from the publish
        // response must match the extra that the detail screen is started with.
        long photoId = new JSONObject(TestServer.post("/app/stream/publish", author.getToken(), "content", "my garden",
                "photo", server.baseUrl() + "/files/garden_300x400.jpg")).getJSONObject("data").getLong("id");
        MainActivity host = openRecommendTab();
        final View grid = host.findViewById(R.id.fragment_rec_recycler_view);
        final List<View> tiles = new ArrayList<>();
        // collectTiles refills the list on each poll. The exact count of 1 shows that the
        // text-only post produced no tile.
        TestServer.await(() -> !collectTiles(grid, tiles).isEmpty());
        assertEquals(1, tiles.size());
        // The texts helper comes from SearchActivityTest in the same package.
        assertEquals("my garden", SearchActivityTest.texts(tiles.get(0).findViewById(R.id.item_rec_content_tv)).get(0));

        tiles.get(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(DiscoverDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(photoId, next.getLongExtra("key_stream_id", -1));
    }

    @Test
    public void searchBoxHandsOffToSearchAndFadesTheTabBarBackOnReturn() {
        MainActivity host = openRecommendTab();
        View tabBar = host.findViewById(R.id.main_tab_layout);
        host.findViewById(R.id.fragment_rec_et).performClick();
        // Advancing the main looper by 300 ms lets the fade run out, so the bar's alpha reaches 0
        // within 0.01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, tabBar.getAlpha(), 0.01f);
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        // Hands back a RESULT_OK for the search intent, as a return from search would, and this
        // should fade the bar back to alpha 1.
        shadowOf(host).receiveResult(search, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, tabBar.getAlpha(), 0.01f);
    }

    @Test
    public void aFailedRefreshEndsItsHeaderSoTheGridCanBePulledAgain() {
        MainActivity host = openRecommendTab();
        RecyclerView grid = host.findViewById(R.id.fragment_rec_recycler_view);
        // The grid's header row must be bound before any pull, because header reads it at position
        // 0.
        TestServer.await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored for the second pull.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the refresh is refused at once. The toast and the collapsed
        // header (height 0) are asserted without waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestServer.pull(grid, 800);
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, header(grid).getLayoutParams().height);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back but the server stopped, the refresh does start, showing "正在刷新…",
        // and then fails. So the header collapse is awaited, and the toast reads the same.
        server.stop();
        // Resetting the toasts means the last check sees one from this second pull and not the
        // earlier one.
        ShadowToast.reset();
        TestServer.pull(grid, 800);
        assertEquals("正在刷新…", header(grid).getText().toString());
        TestServer.await(() -> header(grid).getLayoutParams().height == 0);
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    private static TextView header(RecyclerView grid) {
        // The row at adapter position 0 is the refresh header, and its item view is a TextView.
        return (TextView) grid.findViewHolderForAdapterPosition(0).itemView;
    }

    private static MainActivity openRecommendTab() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) host.findViewById(R.id.main_tab_layout)).getChildAt(1).performClick();
        return host;
    }

    /** The grid's rows that are recommended tiles (they hold item_rec_iv). */
    private static List<View> collectTiles(View grid, List<View> tiles) {
        // The list passed in is cleared and refilled, so repeated polls never add duplicates. Only
        // children currently attached to the grid are checked.
        tiles.clear();
        for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
            View child = ((ViewGroup) grid).getChildAt(i);
            if (child.findViewById(R.id.item_rec_iv) != null) {
                tiles.add(child);
            }
        }
        return tiles;
    }
}
