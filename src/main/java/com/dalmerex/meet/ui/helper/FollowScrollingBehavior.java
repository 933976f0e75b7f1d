/*
 * Recolors the border of a BorderTextView as the header view whose id is
 * activity_person_stream_bg_iv scrolls. layoutDependsOn finds and weakly keeps the header, and
 * onDependentViewChanged maps the header's translation to a border color on each move.
 */
package com.dalmerex.meet.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.dalmerex.meet.R;
import com.dalmerex.meet.widget.BorderTextView;

import java.lang.ref.WeakReference;

@Keep
public class FollowScrollingBehavior extends CoordinatorLayout.Behavior<BorderTextView> {

    private WeakReference<View> dependentView;

    public FollowScrollingBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private float getDependentViewMinHeight() {
        return dependentView.get().getResources().getDimension(R.dimen.top_bar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, BorderTextView child, View dependency) {
        if (dependency != null && dependency.getId() == R.id.activity_person_stream_bg_iv) {
            dependentView = new WeakReference<>(dependency);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, BorderTextView child, View dependency) {
        // Progress goes from 1 with the header at rest to 0 when its translationY reaches minus
        // height plus top bar height.
        float progress = 1.f -
                Math.abs(dependency.getTranslationY() / (dependency.getHeight() - getDependentViewMinHeight())); // From 0 to 1
        // The same ramp as the back icon's tint: white (255,255,255) when expanded and
        // (102,105,108) when collapsed, so at progress 0.5 the color is (178,180,181) after the
        // int casts.
        float r =153*progress +102;
        float g =150*progress +105;
        float b =147*progress +108;
        child.setDirectBorderColor(Color.rgb((int)r, (int)g, (int)b));
        return true;
    }

}
