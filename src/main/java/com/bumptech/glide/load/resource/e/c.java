package com.bumptech.glide.load.resource.e;

import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

public class c implements ResourceTranscoder<GifDrawable, byte[]> {

    @Override
    public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode) {
        GifDrawable drawable = toTranscode.get();
        ByteBuffer buffer = drawable.getBuffer();
        // The GIF's stored encoded bytes are copied, not re-encoded from frames. The source
        // resource is not recycled.
        return new com.bumptech.glide.load.resource.b.b_2(ByteBufferUtil.toBytes(buffer));
    }
}
