/*
 * Pairs an image URL and its index with screen bounds, which stay null until setBounds is called.
 */
package com.dalmerex.meet.photoview;

import android.graphics.Rect;

public class PreviewItem {
    private String url;
    private int index;
    private Rect bounds;

    public PreviewItem(String url, int index) {
        this.url = url;
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
