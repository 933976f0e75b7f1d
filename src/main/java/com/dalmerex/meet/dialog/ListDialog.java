/*
 * Bottom-docked dialog as wide as the screen that lists strings in a RecyclerView and has a cancel
 * view. It slides up on show and down on dismiss instead of the base scale-and-fade. Item taps
 * report the tapped position, and the cancel view reports a cancel, to the DialogListener along
 * with the dialog itself; neither action dismisses the dialog here, so that is left to the
 * listener.
 */
package com.dalmerex.meet.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dalmerex.meet.R;
import com.dalmerex.meet.dialoglist.DialogListAdapter;
import com.dalmerex.meet.listener.DialogListener;
import com.dalmerex.meet.listener.OnItemTapListener;

import java.util.List;

public class ListDialog extends ConfirmDialog implements View.OnClickListener {
    /**
     * Handed to the adapter in initViews, which runs on the first show.
     */
    private List<String> items;
    /**
     * May be null, in which case item taps and cancel do nothing.
     */
    private DialogListener listener;
    private TextView cancelView;
    /**
     * Passes the adapter position, e.g. 0 for the first string, and this dialog to the listener;
     * the item string and view are not used.
     */
    private OnItemTapListener<String> itemClickListener = new OnItemTapListener<String>() {
        @Override
        public void onItemTapped(int position, String item, View itemView) {
            if (listener != null) {
                listener.onDialogButtonClick(ListDialog.this, position);
            }
        }
    };

    /**
     * Uses the non-fullscreen theme; items and listener are stored for initViews, which runs only
     * on the first show.
     */
    public ListDialog(Context context, List<String> items, DialogListener listener) {
        super(context, false);

        this.items = items;
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_list;
    }

    @Override
    protected void animateEnter() {
        // Starts one full own height below its resting place (Y offset 1 relative to itself) and
        // slides up to 0 over 120 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(120);
        // Without fill-after, the view returns to its layout position once the animation ends.
        animation.setFillAfter(false);
        contentView.startAnimation(animation);
    }

    @Override
    protected void animateExit() {
        // Slides from rest down by its own height; the base dismiss removes the window after the
        // same 120 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(120);
        animation.setFillAfter(false);
        contentView.startAnimation(animation);
    }

    @Override
    protected int getGravity() {
        // Docks the box at the bottom of the backdrop instead of the base center.
        return Gravity.BOTTOM;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = findViewById(R.id.dialog_list_recycler_view);
        cancelView = findViewById(R.id.dialog_list_cancel_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter gets the items and the tap listener; the reported position indexes into
        // items.
        DialogListAdapter adapter = new DialogListAdapter();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);
    }

    @Override
    protected void bindListeners() {
        cancelView.setOnClickListener(this);
    }

    @Override
    protected int getDialogWidth() {
        // Full screen width, so the sheet has no side margins.
        return screenWidth;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.dialog_list_cancel_tv:
                if (listener != null) {
                    listener.onDialogCancel(this);
                }
                break;
        }
    }
}
