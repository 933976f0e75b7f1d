package com.bumptech.glide.load.resource.c;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public abstract class a_2<T extends Drawable> implements Resource<T>, Initializable {
    protected final T a;

    public a_2(T drawable) {
        this.a = Preconditions.checkNotNull(drawable);
    }

    @Override
    public void initialize() {
        // Preparing the bitmap, or a GIF's first frame, ahead of first draw. Other drawable types
        // need nothing here.
        if (a instanceof BitmapDrawable) {
            ((BitmapDrawable) a).getBitmap().prepareToDraw();
        } else if (a instanceof GifDrawable) {
            ((GifDrawable) a).getFirstFrame().prepareToDraw();
        }
    }

    @Override
    public T get() {
        return f();
    }

    @SuppressWarnings("unchecked")
    public final T f() {
        // Each call returns a new drawable from the shared constant state, so callers' bounds or
        // alpha changes leave the stored one alone. A drawable without one is returned itself.
        Drawable.ConstantState state = a.getConstantState();
        return state == null ? a : (T) state.newDrawable();
    }
}
