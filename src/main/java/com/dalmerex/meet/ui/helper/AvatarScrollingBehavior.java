/*
 * Fades a view with the scroll of the header view whose id is activity_person_stream_bg_iv. The
 * coordinator layout calls layoutDependsOn first and it remembers the header weakly, and then each
 * header move calls onDependentViewChanged, which turns the header's translation into an alpha.
 */
package com.dalmerex.meet.ui.helper;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.dalmerex.meet.R;

import java.lang.ref.WeakReference;

@Keep
public class AvatarScrollingBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Set by layoutDependsOn, so it is empty until a header has matched; getDependentViewMinHeight
     * dereferences it without a check.
     */
    private WeakReference<View> dependentView;

    public AvatarScrollingBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private float getDependentViewMinHeight() {
        return dependentView.get().getResources().getDimension(R.dimen.top_bar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency != null && dependency.getId() == R.id.activity_person_stream_bg_iv) {
            dependentView = new WeakReference<>(dependency);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The header can travel its height minus the top bar height; for example height 600, bar
        // 150 and translationY -225 give 1 - 225/450 = 0.5, so the alpha is 1 when expanded and 0
        // when fully collapsed.
        float progress = 1.f -
                Math.abs(dependency.getTranslationY() / (dependency.getHeight() - getDependentViewMinHeight())); // From 0 to 1
        child.setAlpha(progress);
        return true;
    }

}
