/*
 * Tests the search screen against a stub server seeded with one post by sunnygirl and one by the
 * logged-in finder. The activity is built in setUp after the seeding. searchFor types a keyword
 * and fires the keyboard's search action. texts flattens every TextView under a view in layout
 * order, and is used on results, history tags and hot tags, and by RecommendFragmentTest too. The
 * tests cover matching users and posts, where rows lead, the order of the history, descriptions,
 * keyword highlighting, clearing the history and hot tags.
 */
package com.dalmerex.meet.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.TestServer;
import com.dalmerex.meet.net.bean.User;
import com.dalmerex.meet.stub.MeetServer;
import com.dalmerex.meet.ui.discover.activity.DiscoverDetailActivity;
import com.dalmerex.meet.ui.person.activity.PersonStreamActivity;
import com.dalmerex.meet.ui.search.activity.SearchActivity;
import com.dalmerex.meet.widget.tag.TagContainerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private MeetServer server;
    private SearchActivity activity;

    @Before
    public void setUp() {
        server = TestServer.start();
        User me = TestServer.login("finder", "secret1", 1);
        User sunny = TestServer.other("sunnygirl", "secret1", 0);
        TestServer.post("/app/stream/publish", sunny.getToken(), "content", "a sunny walk by the sea");
        TestServer.post("/app/stream/publish", me.getToken(), "content", "rainy evening at home");
        // The activity is built after the seed posts exist, so any load it starts during setup
        // already sees them.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchFindsUserAndMomentAndBecomesNewestHistoryTag() {
        searchFor("sunny");
        final RecyclerView results = activity.findViewById(R.id.activity_search_result_recycler_view);
        // Waits for the result list to be visible and hold the matching post. The user sunnygirl
        // must show too, while finder's rainy post must not.
        TestServer.await(() -> results.getVisibility() == View.VISIBLE && texts(results).contains("a sunny walk by the sea"));
        List<String> shown = texts(results);
        assertTrue(shown.toString(), shown.contains("sunnygirl"));
        assertTrue(shown.toString(), !shown.contains("rainy evening at home"));
        // the header row (user list) opens nothing; a moment row opens its detail, a user row the space
        results.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        results.getChildAt(1).performClick();
        assertEquals(DiscoverDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((RecyclerView) activity.findViewById(R.id.item_search_head_recycler_view)).getChildAt(0).performClick();
        assertEquals(PersonStreamActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        final TagContainerLayout history = activity.findViewById(R.id.activity_search_history_tag_layout);
        // A second search puts its keyword at the front of the history, so "rainy" comes first and
        // "sunny" second.
        searchFor("rainy");
        TestServer.await(() -> texts(history).size() >= 2 && texts(history).get(0).equals("rainy"));
        assertEquals("sunny", texts(history).get(1));
    }

    @Test
    public void userWithoutDescriptionShowsNoneAndTheKeywordIsHighlightedAsText() {
        User queen = TestServer.other("kayakqueen", "secret1", 0);
        // kayakqueen gets a description through the modify call, while kayakfan gets none.
        TestServer.post("/app/user/modify", queen.getToken(), "description", "Sea kayak guide");
        TestServer.other("kayakfan", "secret1", 1);
        TestServer.post("/app/stream/publish", queen.getToken(), "content", "Learning c++ on the ferry");
        final RecyclerView results = activity.findViewById(R.id.activity_search_result_recycler_view);
        searchFor("kayak");
        // The kayak search lists both users, showing the queen's description and the fan's name.
        TestServer.await(() -> users().contains("Sea kayak guide") && users().contains("kayakfan"));
        searchFor("fan");
        // Searching "fan" leaves only kayakfan, and the check below makes sure its row shows no
        // description carried over from the earlier result.
        TestServer.await(() -> users().contains("kayakfan") && !users().contains("kayakqueen"));
        assertTrue(users().toString(), !users().contains("Sea kayak guide"));

        // "c++" contains characters that are special in regular expressions. The post must still
        // match, and exactly one highlight span must cover the literal "c++".
        searchFor("c++");
        TestServer.await(() -> texts(results).contains("Learning c++ on the ferry"));
        Spanned content = null;
        // content ends up as the text of the last row that has a post content view.
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView view = results.getChildAt(i).findViewById(R.id.item_discover_content_tv);
            content = view != null ? (Spanned) view.getText() : content;
        }
        ForegroundColorSpan[] marks = content.getSpans(0, content.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("c++", content.subSequence(content.getSpanStart(marks[0]), content.getSpanEnd(marks[0])).toString());
    }

    /** The texts of the user rows at the head of the results. */
    private List<String> users() {
        return texts(activity.findViewById(R.id.item_search_head_recycler_view));
    }

    private void searchFor(String keyword) {
        EditText input = activity.findViewById(R.id.activity_search_et);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void clearingHistoryAfterConfirmingLeavesNone() {
        final TagContainerLayout history = activity.findViewById(R.id.activity_search_history_tag_layout);
        // Calling search directly, without the edit box, must still record "walk" in the history.
        activity.search("walk");
        final RecyclerView results = activity.findViewById(R.id.activity_search_result_recycler_view);
        TestServer.await(() -> texts(history).contains("walk") && texts(results).contains("a sunny walk by the sea"));
        activity.findViewById(R.id.activity_search_history_clear_tv).performClick();
        // Confirms the clear in the dialog that the clear button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_ok_btn).performClick();
        // After clearing, both the history tags and the clear button must be gone from the layout.
        TestServer.await(() -> history.getVisibility() == View.GONE
                && activity.findViewById(R.id.activity_search_history_clear_tv).getVisibility() == View.GONE);
    }

    @Test
    public void tappingHotTagRunsItsSearch() {
        final TagContainerLayout hot = activity.findViewById(R.id.activity_search_hot_tag_layout);
        // Hot tags arrive from the server, so the tap waits until "rainy" is among them.
        TestServer.await(() -> texts(hot).contains("rainy"));
        tapTag(hot, "rainy");
        final RecyclerView results = activity.findViewById(R.id.activity_search_result_recycler_view);
        TestServer.await(() -> results.getVisibility() == View.VISIBLE && texts(results).contains("rainy evening at home"));
        // Tapping a tag must also put its text into the search box.
        assertEquals("rainy", ((EditText) activity.findViewById(R.id.activity_search_et)).getText().toString());
    }

    private static void tapTag(ViewGroup layout, String text) {
        // Every child whose text matches gets clicked. Each child is cast to TextView, so the
        // layout must hold only TextViews.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (((TextView) layout.getChildAt(i)).getText().toString().equals(text)) {
                layout.getChildAt(i).performClick();
            }
        }
    }

    /** The texts of the TextViews (and tags) shown under a view, in layout order. */
    static List<String> texts(View view) {
        // The recursion adds a TextView's own text and otherwise walks into groups child by child,
        // so the list keeps layout order. Any other View adds nothing.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
