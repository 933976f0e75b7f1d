/*
 * Drives the moment detail screen against a locally started stub server. setUp starts the server,
 * publishes one moment as the writer, logs in the reader, and opens the screen with only the
 * moment's id. It waits until the content fetched from the server appears. The tests then comment
 * and reply through the screen, page through comments by scrolling, and follow the writer,
 * checking both the rows on screen and the server's own answers. Comment index i sits at adapter
 * position i + 2, newest first, and the adapter count is the comment count plus four. tearDown
 * stops the server after every test.
 */
package com.dalmerex.meet.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.net.bean.NetResponse;
import com.dalmerex.meet.net.bean.Stream;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.discover.activity.DiscoverDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverDetailActivityTest {
    private MeetServer server;
    private User writer;
    private User reader;
    private Stream stream;
    private DiscoverDetailActivity activity;

    @Before
    public void setUp() {
        server = TestServer.start();
        writer = TestServer.other("writer", "secret1", 0);
        String json = TestServer.post("/app/stream/publish", writer.getToken(), "content", "hello detail");
        // The anonymous TypeToken subclass keeps the full generic type NetResponse<Stream> at
        // runtime, so Gson decodes the data field as a Stream rather than a generic map.
        stream = new Gson().<NetResponse<Stream>>fromJson(json, new TypeToken<NetResponse<Stream>>() {
        }.getType()).getData();
        // The reader is the session the screen acts as: the follow test finds the writer in the
        // reader's follow list, and the reply hint names reader as the author of a comment sent
        // from the screen.
        reader = TestServer.login("reader", "secret1", 1);
        activity = open();
    }

    /** Opened the way a person's space opens it: the id only, the moment comes from the server. */
    private DiscoverDetailActivity open() {
        // The plain activity exists only to be the caller. Robolectric records the intent
        // startWithStream fires instead of starting anything, and getNextStartedActivity hands it
        // back to be built.
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        DiscoverDetailActivity.startWithStream(from, null, stream.getId());
        Intent intent = shadowOf(from).getNextStartedActivity();
        DiscoverDetailActivity opened = Robolectric.buildActivity(DiscoverDetailActivity.class, intent).setup().get();
        // The content view is empty until the detail arrives from the server, so opening waits on
        // it before any test touches the screen.
        TestServer.await(() -> "hello detail".equals(text(opened.findViewById(R.id.discover_detail_content_tv))));
        return opened;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sentCommentListsAndAReplyNamesTheCommentItAnswers() {
        assertEquals("writer", text(activity.findViewById(R.id.discover_detail_nick_name_tv)));
        final RecyclerView comments = activity.findViewById(R.id.discover_detail_comment_recycler_view);
        send("first!");
        TestServer.await(() -> "first!".equals(commentText(comments, 0, R.id.item_stream_comment_content_tv)));

        // Position 2 is the only comment, first!, and clicking its row starts a reply to it, which
        // the input's hint shows by the author's name.
        comments.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("回复：reader", ((EditText) activity.findViewById(R.id.discover_detail_comment_et)).getHint().toString());
        send("second");
        TestServer.await(() -> "second".equals(commentText(comments, 0, R.id.item_stream_comment_content_tv)));
        // After second arrives it takes position 2 and first! moves to 3. The reply row shows the
        // quoted author and text, and the plain row hides its quote block.
        View reply = comments.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, reply.findViewById(R.id.item_stream_comment_ref_layout).getVisibility());
        assertEquals("reader", text(reply.findViewById(R.id.item_stream_comment_ref_name_tv)));
        assertEquals("first!", text(reply.findViewById(R.id.item_stream_comment_ref_content_tv)));
        assertEquals(View.GONE, comments.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.item_stream_comment_ref_layout).getVisibility());

        // a reply begun and left with the keyboard closed makes the next comment a plain one
        comments.findViewHolderForAdapterPosition(2).itemView.performClick();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        keyboard(height - 300);
        keyboard(height);
        // The hint is back to its default text, so the pending reply target was dropped and third
        // goes out without a quote.
        assertEquals("说点什么吧…", ((EditText) activity.findViewById(R.id.discover_detail_comment_et)).getHint().toString());
        send("third");
        TestServer.await(() -> "third".equals(commentText(comments, 0, R.id.item_stream_comment_content_tv)));
        assertEquals(View.GONE, comments.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.item_stream_comment_ref_layout).getVisibility());
    }

    /** The soft keyboard leaves the window the top visibleHeight pixels; the full height closes it. */
    private void keyboard(int visibleHeight) {
        // The shadow display takes the new height, and the layout request plus idling the main
        // looper let layout-driven handling run before the caller checks the screen.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(visibleHeight);
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfComments() {
        // Twelve comments posted straight to the server is more than one page. The first load is
        // expected to show ten (count 10 + 4), with comment 12 at index 0.
        for (int i = 1; i <= 12; i++) {
            TestServer.post("/app/comment/stream/send", writer.getToken(), "streamId", String.valueOf(stream.getId()), "content", "comment " + i);
        }
        // A fresh screen is opened because the one from setUp loaded its comments before these
        // existed.
        DiscoverDetailActivity detail = open();
        RecyclerView comments = detail.findViewById(R.id.discover_detail_comment_recycler_view);
        NestedScrollView scroll = detail.findViewById(R.id.discover_detail_nested_scroll_view);
        TestServer.await(() -> comments.getAdapter().getItemCount() == 10 + 4 && "comment 12".equals(commentText(comments, 0, R.id.item_stream_comment_content_tv)));
        // The scroll is repeated on each check, nudging the scroll view to its end until the last
        // two comments are appended and the count reaches 12 + 4.
        TestServer.await(() -> {
            scroll.scrollBy(0, 100000);
            return comments.getAdapter().getItemCount() == 12 + 4;
        });
        // Index 11 is the oldest comment, so comment 1 closing the list shows the second page was
        // appended after the first, not mixed into it.
        TestServer.await(() -> "comment 1".equals(commentText(comments, 11, R.id.item_stream_comment_content_tv)));
    }

    @Test
    public void followFromTheDetailShowsInTheFollowList() {
        activity.findViewById(R.id.discover_detail_follow_iv).performClick();
        // The follow list is asked of the server directly as the reader, so the check does not
        // depend on the screen's own state.
        TestServer.await(() -> TestServer.post("/app/follow/followlist", reader.getToken()).contains("\"userName\":\"writer\""));
        TestServer.await(() -> "已关注".equals(text(activity.findViewById(R.id.discover_detail_follow_iv))));
    }

    private void send(String content) {
        ((EditText) activity.findViewById(R.id.discover_detail_comment_et)).setText(content);
        activity.findViewById(R.id.discover_detail_send_tv).performClick();
    }

    private static String commentText(RecyclerView comments, int index, int id) {
        // Returns null while the row is not yet laid out, so await conditions can poll without
        // throwing.
        RecyclerView.ViewHolder holder = comments.findViewHolderForAdapterPosition(index + 2);
        return holder == null ? null : text(holder.itemView.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
