/*
 * Turns the keyboard open and close events of its own KeyboardListener into translationY
 * animations on one target view, and tells an optional ScrollCallback when each animation starts
 * and ends. The constructor registers the layout listener at once, so unregister must be called
 * when the activity goes away. Only translationY changes, so the surrounding layout stays put.
 */
package com.dalmerex.meet.ui.account.input;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

/**
 * Scrolls a view up when the soft keyboard opens, so its bottom stays above the keyboard, and back
 * down when it closes. The view is lifted by at most topRate pixels (280 by default).
 */
public class KeyboardScrollListener {
    private View target;
    /**
     * Upper bound in pixels on the lift; a value of 0 or less keeps the target from moving at all.
     */
    private int topRate;
    private KeyboardListener keyboardListener;
    private ScrollCallback listener;

    public interface ScrollCallback {
        void onScrollUpStart(int keyboardHeight);

        void onScrolledUp();

        void onScrollDownStart();

        void onScrolledDown();
    }

    public KeyboardScrollListener(Activity activity, View target) {
        this(activity, target, 280);
    }

    public KeyboardScrollListener(Activity activity, View target, int topRate) {
        this.target = target;
        this.topRate = topRate;
        keyboardListener = new KeyboardListener(activity);
        // KeyboardListener calls back only when its shown state flips, so each open or close
        // arrives here once.
        keyboardListener.setListener(new KeyboardListener.KeyboardCallback() {
            @Override
            public void onKeyboardChanged(boolean state, int keyboardHeight) {
                if (state) {
                    scrollUp(keyboardHeight);
                } else {
                    scrollDown();
                }
            }
        });
    }

    public void setListener(ScrollCallback listener) {
        this.listener = listener;
    }

    public void unregister() {
        keyboardListener.unregister();
    }

    private void scrollUp(int keyboardHeight) {
        if (listener != null) {
            listener.onScrollUpStart(keyboardHeight);
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        int screenHeight = target.getRootView().getHeight();
        // How far the target's bottom edge reaches below the keyboard's top edge: screen 1920,
        // keyboard 800, target top 900 and height 400 give 1300 - 1120 = 180.
        int covered = location[1] + target.getHeight() - (screenHeight - keyboardHeight);
        // Clamped into 0..topRate: the numbers above lift by 180; a covered value of 500 with the
        // default topRate lifts by 280; a target already above the keyboard gives 0.
        float distance = Math.max(0, Math.min(covered, topRate));
        animate(-distance, true);
    }

    private void scrollDown() {
        if (listener != null) {
            listener.onScrollDownStart();
        }
        animate(0, false);
    }

    private void animate(float translationY, final boolean up) {
        // Starting from the current translationY lets a close that arrives mid-lift reverse from
        // wherever the view is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", target.getTranslationY(), translationY);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener == null) {
                    return;
                }
                if (up) {
                    listener.onScrolledUp();
                } else {
                    listener.onScrolledDown();
                }
            }
        });
        animator.start();
    }
}
