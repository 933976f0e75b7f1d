/*
 * Tests the Discover feed fragment, hosted in a bare activity, against the stub server. setUp
 * publishes twelve moments as poster, logs in viewer, and adds the fragment to Host's container.
 * It then marks the fragment visible and waits for a first page of ten (adapter count 10 + 4,
 * moment i at position i + 2). The tests reload by pulling, page by scrolling, toggle a like and
 * confirm it through the server's detail call, and publish a moment with ten photos.
 */
package com.dalmerex.meet.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.discover.fragment.DiscoverFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    /** Hosts the fragment the way the Discover tab does, without MainActivity. */
    public static class Host extends FragmentActivity {
        /**
         * Host has no layout resource, so the container gets an id in code and the fragment
         * transaction finds it by that id.
         */
        static final int CONTAINER = 0xCAFE;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when the window and the
            // fragment's views are inflated.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }
    }

    private MeetServer server;
    private User poster;
    private User viewer;
    private long newestId;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = TestServer.start();
        poster = TestServer.other("poster", "secret1", 0);
        for (int i = 1; i <= 12; i++) {
            String json = TestServer.post("/app/stream/publish", poster.getToken(), "content", "moment " + i);
            NetResponse<Stream> answer = new Gson().fromJson(json, new TypeToken<NetResponse<Stream>>() {
            }.getType());
            // Each pass overwrites newestId, so after the loop it holds moment 12, the first row
            // of the feed and the one the like test reads back.
            newestId = answer.getData().getId();
        }
        viewer = TestServer.login("viewer", "secret1", 1);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DiscoverFragment fragment = DiscoverFragment.newInstance();
        // commitNow runs the transaction at once, so the fragment's views exist when findViewById
        // looks for the list.
        host.getSupportFragmentManager().beginTransaction()
                .add(Host.CONTAINER, fragment).commitNow();
        // The hint is set by hand, standing in for the pager that would mark the shown tab's page
        // visible.
        fragment.setUserVisibleHint(true);
        list = host.findViewById(R.id.fragment_discover_recycler_view);
        TestServer.await(() -> list.getAdapter().getItemCount() == 10 + 4 && row(0) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedListsNewestFirstReloadsOnAPullAndLoadsTheNextPageAtTheEnd() {
        assertEquals("moment 12", text(0, R.id.item_discover_content_tv));
        assertEquals("moment 11", text(1, R.id.item_discover_content_tv));
        // Moment 13 exists only on the server until a 360-pixel pull reloads the list.
        TestServer.post("/app/stream/publish", poster.getToken(), "content", "moment 13");
        TestServer.pull(list, 360);
        TestServer.await(() -> row(0) != null && "moment 13".equals(text(0, R.id.item_discover_content_tv)));
        // The reload replaces the list with one page: ten rows plus four, moment 13 first.
        assertEquals(10 + 4, list.getAdapter().getItemCount());
        // With thirteen moments the next page adds the remaining three, giving 13 + 4.
        TestServer.await(() -> {
            list.scrollBy(0, 5000);
            return list.getAdapter().getItemCount() == 13 + 4;
        });
        // Row 12, the thirteenth and oldest row, is moment 1. The scroll repeats until its row is
        // laid out.
        TestServer.await(() -> {
            list.scrollBy(0, 5000);
            return row(12) != null;
        });
        assertEquals("moment 1", text(12, R.id.item_discover_content_tv));
    }

    @Test
    public void likeReachesTheServerAndTakingItBackRemovesIt() {
        row(0).findViewById(R.id.item_discover_praise_layout).performClick();
        // Row 0 is newestId's moment. The server reports praiseStatus 1 for viewer, and the row's
        // count reads 1.
        TestServer.await(() -> detail().contains("\"praiseStatus\":\"1\""));
        TestServer.await(() -> "1".equals(text(0, R.id.item_discover_praise_num_tv)));

        row(0).findViewById(R.id.item_discover_praise_layout).performClick();
        // The second tap takes the like back, so the server shows status 0 and a praise count of
        // 0, and the row reads 0.
        TestServer.await(() -> detail().contains("\"praiseStatus\":\"0\"") && detail().contains("\"praise\":0"));
        assertEquals("0", text(0, R.id.item_discover_praise_num_tv));
    }

    @Test
    public void aMomentWithMoreThanNinePhotosShowsItsFirstNine() {
        StringBuilder photos = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            // Ten URLs under the stub server's files path, each followed by a comma, so the string
            // also ends in one.
            photos.append(server.baseUrl()).append("/files/photo").append(i).append(',');
        }
        TestServer.post("/app/stream/publish", poster.getToken(), "content", "ten photos", "photo", photos.toString());
        TestServer.pull(list, 360);
        TestServer.await(() -> row(0) != null && "ten photos".equals(text(0, R.id.item_discover_content_tv)));
        // The ninth slot, the grid's last, is checked to be visible and holding a loaded image.
        ImageView ninth = row(0).findViewById(R.id.layout_discover_photo_iv_9);
        assertEquals(View.VISIBLE, ninth.getVisibility());
        assertNotNull(ninth.getDrawable());
    }

    private String detail() {
        return TestServer.post("/app/stream/detail", viewer.getToken(), "streamId", String.valueOf(newestId));
    }

    /** The row of the index-th moment (the list has two leading rows). */
    private View row(int index) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index + 2);
        return holder == null ? null : holder.itemView;
    }

    private String text(int index, int id) {
        // A missing row fails the assertion here instead of surfacing as a NullPointerException on
        // the next line.
        assertTrue(row(index) != null);
        return ((TextView) row(index).findViewById(id)).getText().toString();
    }
}
