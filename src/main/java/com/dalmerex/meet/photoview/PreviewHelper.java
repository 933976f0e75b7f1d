/*
 * Builds a PhotoPreviewView for a set of on-screen thumbnails. Each thumbnail's window rect, inset
 * by the first view's padding and shifted up by paddingHeight, becomes that item's start bounds,
 * and then setData and prepareEnterAnimation are called in the order the preview needs. The
 * returned view is not attached anywhere here; its dismiss later removes it from the activity's
 * content frame.
 */
package com.dalmerex.meet.photoview;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PreviewHelper {
    public static PhotoPreviewView buildPreview(Context context, int index, List<ImageView> imageViews, List<String> imageUrls, int paddingHeight) {
        List<PreviewItem> items = buildPreviewItems(imageViews, imageUrls, paddingHeight);
        PhotoPreviewView previewView = new PhotoPreviewView(context);
        previewView.setData(items, index);
        previewView.prepareEnterAnimation();
        return previewView;
    }

    private static List<PreviewItem> buildPreviewItems(List<ImageView> imageViews, List<String> imageUrls, int paddingHeight) {
        int width = 0;
        int height = 0;
        int[] paddings = new int[4];
        List<PreviewItem> items = new ArrayList<>();

        for(int i = 0; i < imageViews.size(); ++i) {
            // imageUrls must hold at least as many entries as imageViews, matched by index.
            PreviewItem item = new PreviewItem(imageUrls.get(i), i);
            Rect bounds = new Rect();
            ImageView imageView = imageViews.get(i);
            imageView.getGlobalVisibleRect(bounds);
            // Size and paddings are taken from the first view with a visible area
            if(width * height == 0) {
                paddings[0] = imageView.getPaddingLeft();
                paddings[1] = imageView.getPaddingTop();
                paddings[2] = imageView.getPaddingRight();
                paddings[3] = imageView.getPaddingBottom();
                width = bounds.width();
                height = bounds.height();
            }

            bounds.left += paddings[0];
            bounds.top += paddings[1];
            // Every rect keeps its own left/top but takes the first view's size minus padding, so
            // a first view of 300x300 with 10 px padding on all sides gives 280x280 boxes starting
            // 10 px in.
            bounds.right = bounds.left + width - paddings[0] - paddings[2];
            bounds.bottom = bounds.top + height - paddings[1] - paddings[3];
            bounds.offset(0, -paddingHeight);
            item.setBounds(bounds);
            items.add(item);
        }

        return items;
    }
}
