package com.dalmerex.meet.listener;

import android.widget.ImageView;

/**
 * HomeTabLayout's tab listener: onCleared for the middle (publish) tab, onImageLoaded for the others.
 */
public interface ImageCallback {

    void onCleared();

    void onImageLoaded(ImageView imageView, int position);
}
