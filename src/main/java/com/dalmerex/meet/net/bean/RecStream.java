/*
 * Wraps a Stream together with one photo URL chosen from it and a layout type that is derived from
 * that URL once, at construction.
 */
package com.dalmerex.meet.net.bean;

import android.text.TextUtils;

import com.dalmerex.meet.common.CsvUtil;

public class RecStream {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SQUARE = 1;// 宽高比0.8及以上，或尺寸未知
    public static final int TYPE_RECTANGLE = 2;//宽高比0.8以下

    private Stream stream;
    private String photoUrl;
    private int type;

    /**
     * stream must not be null. An empty URL gives TYPE_NONE and a null size gives TYPE_SQUARE;
     * otherwise size[0]/size[1] picks the type, for example {400, 600} gives 0.667 and
     * TYPE_RECTANGLE, while {800, 1000} gives 0.8 and TYPE_SQUARE. The setters do not recompute
     * type.
     */
    public RecStream(Stream stream) {
        this.stream = stream;
        this.photoUrl = CsvUtil.firstNonEmpty(stream.getPhoto());
        if (TextUtils.isEmpty(this.photoUrl)) {
            type = TYPE_NONE;
        } else {
            int[] size = CsvUtil.parseSize(photoUrl);
            if (size == null) {
                type = TYPE_SQUARE;
            } else {
                float scale = (size[0] * 1.0f) / size[1];
                if (scale >= 0.8f) {
                    type = TYPE_SQUARE;
                } else {
                    type = TYPE_RECTANGLE;
                }
            }
        }
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Stream getStream() {
        return stream;
    }

    public int getType() {
        return type;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }

    public void setType(int type) {
        this.type = type;
    }

}
