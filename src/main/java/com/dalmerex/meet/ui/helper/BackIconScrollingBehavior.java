/*
 * Tints a back ImageButton's drawable with the collapse of the header view whose id is
 * activity_person_stream_bg_iv. The header is found and weakly kept in layoutDependsOn, and each
 * of its moves recolors the icon in onDependentViewChanged.
 */
package com.dalmerex.meet.ui.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.Keep;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.dalmerex.meet.R;

import java.lang.ref.WeakReference;

@Keep
public class BackIconScrollingBehavior extends CoordinatorLayout.Behavior<ImageButton> {

    private WeakReference<View> dependentView;

    public BackIconScrollingBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private float getDependentViewMinHeight() {
        return dependentView.get().getResources().getDimension(R.dimen.top_bar_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageButton child, View dependency) {
        if (dependency != null && dependency.getId() == R.id.activity_person_stream_bg_iv) {
            dependentView = new WeakReference<>(dependency);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ImageButton child, View dependency) {
        // Progress is 1 with the header expanded and 0 at full collapse (translationY equal to
        // minus height plus top bar height).
        float progress = 1.f -
                Math.abs(dependency.getTranslationY() / (dependency.getHeight() - getDependentViewMinHeight())); // From 0 to 1
        // Each channel runs linearly from a gray of (102,105,108) at full collapse up to 255 when
        // expanded; at progress 0.5 this gives 178.5, 180 and 181.5, which the int casts cut to
        // 178, 180 and 181.
        float r =153*progress +102;
        float g =150*progress +105;
        float b =147*progress +108;
        // MULTIPLY with white leaves the icon's colors as they are, so the expanded icon shows
        // unchanged and darkens toward gray as the header collapses.
        child.getDrawable().setColorFilter(Color.rgb((int)r, (int)g, (int)b), PorterDuff.Mode.MULTIPLY);
        return true;
    }

}
