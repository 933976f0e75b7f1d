/*
 * Builds a bottom bar of five equal-weight icon tabs and turns taps into callbacks, a selected
 * state and a short bounce. The constructor computes pixel sizes from the screen width before
 * initViews creates the tabs, because placing the red dot needs tabWidth. Each tab has its own
 * TabClickListener that knows its index; it reports through the ImageCallback given to
 * setOnHomeTabClickListener, then calls bounceView, which keeps a single running animation in
 * tabAnimator, and, except for the middle tab, setTabSelected. The middle tab fires a separate
 * publish callback and never becomes selected. The fourth tab sits in a FrameLayout with the red
 * dot that setDotVisible toggles.
 */
package com.dalmerex.meet.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmerex.meet.R;
import com.dalmerex.meet.listener.ImageCallback;
import com.dalmerex.meet.common.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App main page Tab (navigation bar).
 */

public class HomeTabLayout extends LinearLayout {
    /**
     * Icons in display order. initViews indexes this array by tab position, so it needs at least
     * tabCount entries.
     */
    private static final int[] TAB_ICONS = {R.drawable.selector_home_discover, R.drawable.selector_home_search,
            R.drawable.icon_home_add, R.drawable.selector_home_message, R.drawable.selector_home_person};

    private List<ImageView> tabViews = new ArrayList<>();
    /**
     * The bounce currently running, or null. It is shared by all tabs, so a new tap cancels the
     * previous bounce before starting its own.
     */
    private AnimatorSet tabAnimator;

    /**
     * tabCount / 2 is the index TabClickListener treats as the publish button; with 5 tabs that is
     * 2.
     */
    private int tabCount = 5;
    private int tabWidth;
    private int dotSize;
    private int dotMargin;

    private View redDot; // Small red dot
    public ImageCallback tabListener;

    public HomeTabLayout(Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Red dot size and margin
        dotSize = DisplayUtils.dpToPx(context, 7);
        dotMargin = DisplayUtils.dpToPx(context, 10);
        // Determine the width of every Tab
        tabWidth = DisplayUtils.getScreenWidth(context) / tabCount;

        // The sizes above are computed first because initViews reads tabWidth, dotSize and
        // dotMargin when placing the red dot. tabWidth comes from the screen width, not from this
        // view's measured width.
        initViews(context);
    }

    private void initViews(Context context) {
        // Removing existing children keeps a repeated call from adding a second row of tabs.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        // Set tab layout parameters
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // Initialize the red dot indicator
        redDot = new View(context);
        redDot.setBackgroundResource(R.drawable.shape_circle_red);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(dotSize, dotSize);
        // Offset of the dot inside its frame: half a tab, plus a fixed 36 px that is not scaled by
        // dpToPx, minus a tenth of dotMargin. Example: a 1080 px screen gives tabWidth 216; if
        // dotMargin is 30 px, the dot sits at 108 + 36 - 3 = 141 px from the frame's left edge.
        param.leftMargin = tabWidth / 2 + 36 - dotMargin / 10;
        param.topMargin = dotMargin;
        redDot.setLayoutParams(param);
        // The dot starts hidden until setDotVisible(true) is called.
        redDot.setVisibility(View.INVISIBLE);

        // Set each icon - only click events are set, and the selection status is drawn directly out on the icon ImageView.
        for (int i = 0; i < tabCount; i++) {
            ImageView tab;
            // Only tab 3 is wrapped, so the red dot can overlap its icon. The frame carries the
            // layout weight instead of the icon, and this tab never has setSelected called here,
            // so it starts unselected.
            if (i == 3) {
                FrameLayout frame = new FrameLayout(context);
                LinearLayout.LayoutParams frameParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                frameParams.weight = 1;
                frameParams.gravity = Gravity.CENTER;
                frame.setLayoutParams(frameParams);

                tab = new ImageView(context);
                FrameLayout.LayoutParams tabParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tab.setLayoutParams(tabParams);
                tab.setImageResource(TAB_ICONS[i]);
                tab.setScaleType(ImageView.ScaleType.CENTER);
                tab.setOnClickListener(new TabClickListener(tab, i));

                tabViews.add(tab);

                frame.addView(tab);
                // The dot is added after the icon so it draws on top of it.
                frame.addView(redDot);

                addView(frame);
            } else {
                tab = new ImageView(context);
                LinearLayout.LayoutParams tabParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                tabParams.weight = 1;
                tab.setLayoutParams(tabParams);
                tab.setImageResource(TAB_ICONS[i]);
                tab.setScaleType(ImageView.ScaleType.CENTER);
                tab.setOnClickListener(new TabClickListener(tab, i));

                tabViews.add(tab);
                // Select status
                if (i == 0) {
                    // Only tab 0 starts selected.
                    tab.setSelected(true);
                } else {
                    tab.setSelected(false);
                }

                addView(tab);
            }
        }
    }

    /**
     * Plays a short scale bounce on the tab.
     *
     * @param tab the tab to animate
     */
    private void bounceView(ImageView tab) {
        if (tab != null) {
            // If the animation is running, cancel it first
            if (tabAnimator != null && tabAnimator.isRunning()) {
                // Cancelling also runs the end listener below, which clears tabAnimator as well.
                tabAnimator.cancel();
                tabAnimator = null;
            }

            // Both axes go from 1.0 to 1.2 and back within the 200 ms set below.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(tab, "scaleX", 1.0f, 1.2f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(tab, "scaleY", 1.0f, 1.2f, 1f);

            scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet itemAnimatorSet = new AnimatorSet();
            itemAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
            itemAnimatorSet.setDuration(200);
            itemAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clearing here means the next bounce skips the cancel when nothing is
                    // running.
                    tabAnimator = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
            itemAnimatorSet.start();

            // Stored after start so that the next call can find and cancel it.
            tabAnimator = itemAnimatorSet;
        }
    }

    /**
     * Each instance is bound to one tab view and its index in the bar.
     */
    private class TabClickListener implements OnClickListener {
        private ImageView tabView;
        private int tabIndex;

        private TabClickListener(ImageView tabView, int tabIndex) {
            this.tabView = tabView;
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            if (tabIndex < tabCount / 2) { // Tab left of the "Add" button
                if (tabListener != null) {
                    // The listener index skips the middle tab. In this branch tabIndex is 0 or 1,
                    // so the ternary always passes tabIndex unchanged.
                    tabListener.onTabClick(tabView, tabIndex < tabCount / 2 ? tabIndex : tabIndex - 1);
                }

                bounceView(tabView);
                // Selection changes after the callback, so the listener still sees the previous
                // selected state.
                setTabSelected(tabIndex);
            } else if (tabIndex == tabCount / 2) { // Clicking on "Add"
                if (tabListener != null) {
                    // The publish tap changes no selection; the previously selected tab stays
                    // selected.
                    tabListener.onPublishTabClick();
                }

                bounceView(tabView);
            } else { // Tab right of the "Add" button
                if (tabListener != null) {
                    // Here tabIndex is 3 or 4, so the listener receives 2 or 3; tab 4 reports 3.
                    tabListener.onTabClick(tabView, tabIndex < tabCount / 2 ? tabIndex : tabIndex - 1);
                }

                bounceView(tabView);
                setTabSelected(tabIndex);
            }
        }
    }

    /**
     * Set up the selected Tab status
     *
     * @param selectedPosition Selected Tab position
     */
    private void setTabSelected(int selectedPosition) {
        // The index is a tabViews position, and tabViews includes the middle tab, so it equals
        // tabIndex directly. Out-of-range values change nothing.
        if (tabViews != null && selectedPosition >= 0 && selectedPosition < tabViews.size()) {
            for (int i = 0; i < tabViews.size(); i++) {
                if (i == selectedPosition) {
                    // Selection state comes only from setSelected; the selector drawables in
                    // TAB_ICONS show it.
                    tabViews.get(i).setSelected(true);// selected
                } else {
                    tabViews.get(i).setSelected(false); // unselected
                }
            }
        }
    }

    /**
     * Shows or hides the red dot on the message tab.
     *
     * @param visible              The points are visible
     */
    public void setDotVisible(boolean visible) {
        try {
            if (redDot != null) {
                // Hiding uses INVISIBLE, the same state initViews gives the dot.
                redDot.setVisibility(visible ? VISIBLE : View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This override and the three below only call LinearLayout's own implementation and add no
     * behaviour.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean isLayoutRequested() {
        return super.isLayoutRequested();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnHomeTabClickListener(ImageCallback tabListener) {
        // The public tabListener field can also be set directly. Every callback checks it for null
        // before use.
        this.tabListener = tabListener;
    }
}
