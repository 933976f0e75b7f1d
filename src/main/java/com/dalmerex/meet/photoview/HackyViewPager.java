/*
 * ViewPager that differs from its parent only in touch interception; both constructors pass
 * straight through.
 */
package com.dalmerex.meet.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Swallows the IllegalArgumentException the pager can throw during multi-touch zooming
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the gesture with the child view instead of letting the pager
            // take it over.
            return false;
        }
    }
}
