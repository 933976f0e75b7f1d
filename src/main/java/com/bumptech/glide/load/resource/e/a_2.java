package com.bumptech.glide.load.resource.e;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

public class a_2 implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat a;
    private final int b;

    public a_2() {
        // Defaults to JPEG at full quality, which drops any alpha channel.
        this(Bitmap.CompressFormat.JPEG, 100 /*quality*/);
    }

    public a_2(Bitmap.CompressFormat format, int quality) {
        this.a = format;
        this.b = quality;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(a, b, os);
        // The source bitmap is recycled once compressed, and only the byte copy is returned.
        toTranscode.recycle();
        return new com.bumptech.glide.load.resource.b.b_2(os.toByteArray());
    }
}
