package com.dalmerex.meet.listener;

import android.widget.ImageView;

/**
 * HomeTabLayout's tab listener: onPublishTabClick for the middle (publish) tab, onTabClick for the
 * others.
 */
public interface ImageCallback {

    void onPublishTabClick();

    void onTabClick(ImageView imageView, int position);
}
