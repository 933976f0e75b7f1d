package com.bumptech.glide.load.resource.b;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;

/**
 * Holds a non-null byte array. Its size is the array length, and a null array fails at
 * construction.
 */
public class b_2 implements Resource<byte[]> {
    private final byte[] a;

    public b_2(byte[] data) {
        this.a = Preconditions.checkNotNull(data);
    }

    public byte[] a() {
        return a;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return a();
    }

    @Override
    public int getSize() {
        return a.length;
    }

    /**
     * There is no pooling, so recycling leaves the array as is.
     */
    @Override
    public void recycle() {
    }
}
