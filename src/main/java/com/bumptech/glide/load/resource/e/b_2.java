package com.bumptech.glide.load.resource.e;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

public class b_2 implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources a;
    private final BitmapPool b;

    public b_2(Resources resources, BitmapPool bitmapPool) {
        this.a = Preconditions.checkNotNull(resources);
        this.b = Preconditions.checkNotNull(bitmapPool);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode) {
        // The bitmap is wrapped lazily with the given resources and pool. The source resource is
        // not recycled here, unlike the byte transcoder.
        return LazyBitmapDrawableResource.obtain(a, b, toTranscode.get());
    }
}
