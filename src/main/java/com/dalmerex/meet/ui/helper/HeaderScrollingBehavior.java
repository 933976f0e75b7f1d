/*
 * Lays out a RecyclerView under a header view (id activity_person_stream_bg_iv) and lets vertical
 * nested scrolls of the list move the header first. The header's translationY stays between 0 and
 * -(height - top bar height). Upward drags are taken in onNestedPreScroll before the list scrolls,
 * and downward scroll the list cannot use at its top is given to the header in onNestedScroll.
 * Each header move then runs onDependentViewChanged, which keeps the list just under the header's
 * visible bottom and scales and fades the header.
 */
package com.dalmerex.meet.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Scroller;

import com.dalmerex.meet.R;

import java.lang.ref.WeakReference;

@Keep
public class HeaderScrollingBehavior extends CoordinatorLayout.Behavior<RecyclerView> {
    /**
     * Set in layoutDependsOn; every method below dereferences it, so none may run before a header
     * has matched.
     */
    private WeakReference<View> dependentView;
    private Scroller scroller;
    private Handler handler;

    public HeaderScrollingBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }
    private boolean isScrolling = false;
    /**
     * True once a pre-scroll has moved the header short of its upper limit, so that the next step
     * that would pass the limit clamps it there exactly once.
     */
    private boolean isConsumed = false;
    /**
     * The same latch for downward scrolls reaching translation 0.
     */
    private boolean isConsumedNested = false;
    private View getDependentView() {
        return dependentView.get();
    }
    private float getDependentViewMinHeight() {
        return getDependentView().getResources().getDimension(R.dimen.top_bar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        if (dependency != null && dependency.getId() == R.id.activity_person_stream_bg_iv) {
            dependentView = new WeakReference<>(dependency);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RecyclerView child, View dependency) {
        // Here progress is 1 when expanded and 0 when collapsed; for example height 600, bar 150
        // and translationY -225 give 0.5.
        float progress = 1.f -
                Math.abs(dependency.getTranslationY() / (dependency.getHeight() - getDependentViewMinHeight())); // From 0 to 1
        // Puts the list's top at the header's visible bottom: 600 + (-225) = 375 in the example.
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        // The scale runs from 1 when expanded to 1.4 when collapsed (1.2 at progress 0.5), so the
        // header grows while it fades out.
        float scale = (1.f - progress) * 0.4f + 1.f;
        dependency.setScaleX(scale);
        dependency.setScaleY(scale);
        dependency.setAlpha(progress);
        return true;
    }
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
        // The list is laid out at the top with the parent's height minus the bar height and is
        // moved only by translationY, so when the header is fully collapsed its bottom meets the
        // list's top at the bar height.
        child.layout(0,0,parent.getWidth(), (int)(parent.getHeight() - getDependentViewMinHeight()));
        return true;
    }


    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target,
                                 float velocityX, float velocityY, boolean consumed) {

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX,
                                    float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        // A non-negative dy is an upward drag, which should collapse the header before the list
        // itself scrolls.
        if (dy >= 0) {
            View dependency = getDependentView();
            float toScroll = dependency.getTranslationY() - dy;
            float maxScroll = -(dependency.getHeight() - getDependentViewMinHeight());
            // For example translationY -400, dy 80 and limit -450 give toScroll -480, so the
            // header is clamped to -450 and only 80 - 30 = 50 is consumed; the other 30 px scroll
            // the list. When the header already sits at the limit, isConsumed is false and the
            // list takes all of dy.
            if (toScroll > maxScroll) {
                dependency.setTranslationY(toScroll);
                consumed[1] = dy;
                isConsumed = true;
            } else if(isConsumed) {
                dependency.setTranslationY(maxScroll);
                consumed[1] = dy - (int) (maxScroll - toScroll);
                isConsumed = false;
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target,
                                       int nestedScrollAxes, int type) {
        // Accepts only vertical scrolls, and only while the header's translation lies in its valid
        // range [-(height - bar), 0].
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 &&  getDependentView().getTranslationY() <= 0 &&
                getDependentView().getTranslationY() >= -(getDependentView().getHeight() - getDependentViewMinHeight());
    }


    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int type) {
    }

    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                Log.i("flingRunnable", "currY=" + scroller.getCurrY());
                getDependentView().setTranslationY(scroller.getCurrY());
                handler.post(this);
            } else {
                isScrolling = false;
            }
        }
    };

    private boolean onUserStopDragging(float velocity) {
        View scrollView = getDependentView();
        float maxOffset = -(scrollView.getHeight() - getDependentViewMinHeight());
        float offset = scrollView.getTranslationY();
        boolean isMinimized = offset == maxOffset;
        if (offset == 0 || isMinimized) {
            return false;
        }
        boolean shouldMinimized;
        int duration;
        if (Math.abs(velocity) > 800.f) {
            shouldMinimized = velocity > 0;
        } else {
            velocity = 800.f;
            shouldMinimized = Math.abs(offset) >= Math.abs(offset - maxOffset);
        }
        float finalOffset = shouldMinimized ? maxOffset : 0;
        float distance = Math.abs(finalOffset - offset - offset);
        duration = (int) (distance / Math.abs(velocity) + 10);

        Log.e("onUserStopDragging", "distance=" + distance + ",duration=" + duration);
        scroller.startScroll(0, (int) offset, 0, (int) (finalOffset - offset), duration);
        handler.post(flingRunnable);
        isScrolling = true;
        return true;
    }
    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target,
                                       int nestedScrollAxes, int type) {
        // Stops any Scroller animation still moving the header, so that a new drag starts from the
        // header's current position.
        scroller.abortAnimation();
        isScrolling = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        // A negative dyUnconsumed is a downward scroll that the list could not use because it is
        // at its top; it expands the header.
        if(dyUnconsumed <= 0){
            View dependency = getDependentView();
            float toScroll = dependency.getTranslationY() - dyUnconsumed;
            // For example translationY -20 with dyUnconsumed -40 gives 20, so the header is
            // clamped to 0 once, and later calls with isConsumedNested false leave it there.
            if(toScroll < 0){
                dependency.setTranslationY(toScroll);
                isConsumedNested = true;
            }else if(isConsumedNested){
                dependency.setTranslationY(0);
                isConsumedNested = false;
            }
        }

    }
}
