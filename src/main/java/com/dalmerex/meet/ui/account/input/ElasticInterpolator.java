package com.dalmerex.meet.ui.account.input;

import android.view.animation.Interpolator;

/**
 * Overshoots the end value and settles on it with a damped swing, like a spring.
 */
public class ElasticInterpolator implements Interpolator {
    private static final float FACTOR = 0.4f;

    @Override
    public float getInterpolation(float input) {
        // At input 0 the sine is -1, so the output starts at 0. At 1 it is about 1.001. FACTOR is
        // the period of the swing.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - FACTOR / 4) * (2 * Math.PI) / FACTOR) + 1);
    }
}
