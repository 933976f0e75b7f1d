/*
 * Drives an IRecyclerView holding a plain TextView adapter inside a 400 by 500 px content view. It
 * checks three things: where the adapter's rows land in the list's outer adapter, that an insert
 * at the top shifts them, and that reaching the end asks for more once per page. It also checks
 * that after loadMoreComplete the end asks again, and that once paging is switched off the end no
 * longer asks. The test changes the shared rows list directly and then announces each change
 * through the adapter's notify calls.
 */
package com.dalmerex.meet.widget;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmerex.meet.widget.irecycler.IRecyclerView;
import com.dalmerex.meet.widget.irecycler.listener.OnLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IRecyclerViewTest {

    /**
     * The adapter reads this list on every bind and count, so each change must be followed by a
     * notify call before layout runs.
     */
    private final List<String> rows = new ArrayList<>();
    private int loadMoreCalls;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> rowsAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // A fixed 100 px row height makes the scroll distances below predictable; five rows
            // fill the 500 px list.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
     * throws NullPointerException unless the row is on screen.
     */
    private static TextView row(IRecyclerView list, int position) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowsSitAfterTheTwoHeaderSlotsAndTheEndOfTheListLoadsMore() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IRecyclerView list = new IRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setIAdapter(rowsAdapter);
        list.setLoadMoreEnabled(true);
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 500));
        for (int i = 0; i < 20; i++) {
            rows.add("row " + i);
        }
        rowsAdapter.notifyItemRangeInserted(0, 20);
        // Runs the queued layout pass so the holders exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // refresh header, header, 20 rows, footer, load-more footer
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals("row 0", row(list, 2).getText().toString());
        assertEquals(2, list.findViewHolderForAdapterPosition(2).getAdapterPosition());
        assertEquals(0, list.findViewHolderForAdapterPosition(0).itemView.getHeight());

        rows.add(0, "new first");
        rowsAdapter.notifyItemInserted(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new first", row(list, 2).getText().toString());
        assertEquals("row 0", row(list, 3).getText().toString());

        // 400 px stays short of the end of the list, so no load is requested yet.
        list.scrollBy(0, 400);
        assertEquals(0, loadMoreCalls);
        // 5000 px overshoots to the end and starts one load; the next 100 px scroll happens while
        // that load is still pending.
        list.scrollBy(0, 5000);
        list.scrollBy(0, 100);
        // one call per page: a second scroll while loading does not ask again
        assertEquals(1, loadMoreCalls);
        // After the insert there are 21 rows at positions 2 to 22, so "row 19" (list index 20)
        // sits at position 22.
        assertEquals("row 19", row(list, 22).getText().toString());

        list.loadMoreComplete();
        // Scrolls back a little and forward again so the end is reached anew, now with loading
        // finished, which gives the second call.
        list.scrollBy(0, -50);
        list.scrollBy(0, 500);
        assertEquals(2, loadMoreCalls);

        // a short last page ends paging
        list.setLoadMoreStatus(true, "");
        list.setLoadMoreEnabled(false);
        list.scrollBy(0, -50);
        list.scrollBy(0, 500);
        assertEquals(2, loadMoreCalls);
        shadowOf(Looper.getMainLooper()).idle();
        // With 21 rows the load-more footer is last, at 2 + 21 + 1 = 24, and after the idle it
        // shows the end-of-list text.
        assertEquals("没有更多了", row(list, 24).getText().toString());
    }
}
