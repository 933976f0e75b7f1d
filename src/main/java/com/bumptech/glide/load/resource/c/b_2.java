package com.bumptech.glide.load.resource.c;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.TransitionFactory;

public final class b_2 extends TransitionOptions<b_2, Drawable> {

    /**
     * Options preset to a cross-fade from an unconfigured builder, which means the factory
     * defaults.
     */
    public static b_2 c() {
        return new b_2().d();
    }

    public b_2 a(DrawableCrossFadeFactory.Builder factoryBuilder) {
        return a(factoryBuilder.build());
    }

    public b_2 a(DrawableCrossFadeFactory factory) {
        // The cast narrows the factory to Drawable transitions for the typed options.
        return transition((TransitionFactory<Drawable>) factory);
    }

    public b_2 d() {
        return a(new DrawableCrossFadeFactory.Builder());
    }
}
