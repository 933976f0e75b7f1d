package com.bumptech.glide.load.resource.b;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Rewinding only resets the position to 0. The limit is left as is, so bytes past it stay hidden.
 * No copy is made.
 */
public class a_2 implements DataRewinder<ByteBuffer> {

    private final ByteBuffer a;

    public a_2(ByteBuffer buffer) {
        this.a = buffer;
    }

    @Override
    public ByteBuffer rewindAndGet() {
        return c();
    }

    @Override
    public void cleanup() {
    }

    // Moves the buffer back to its start before handing it out
    public ByteBuffer c() {
        ((Buffer) a).position(0);
        return a;
    }

    public static class a_3 implements DataRewinder.Factory<ByteBuffer> {
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new a_2(data);
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
