/*
 * Shows praised or not praised through the view's selected flag, which the selector drawable set
 * in the constructor can follow. Either change can pop with a short scale animation.
 */
package com.dalmerex.meet.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalmerex.meet.R;

/**
 * 点赞按钮：已赞 / 未赞两种状态，切换时可带缩放动画
 */
public class PraiseView extends ImageView {

    public PraiseView(Context context) {
        this(context, null);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.selector_praise);
    }

    public void showPraised(boolean animate) {
        show(true, animate);
    }

    public void showUnpraised(boolean animate) {
        show(false, animate);
    }

    private void show(boolean praised, boolean animate) {
        // The state is set before animating, so the new image is already showing while it scales
        // from 1 to 1.3 and back over 200ms; each call starts a fresh animation.
        setSelected(praised);
        if (animate) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f),
                    ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f));
            animatorSet.setDuration(200);
            animatorSet.start();
        }
    }
}
