package com.dalmerex.meet.listener;

import android.widget.ImageView;

import java.util.List;

public interface ImageSelectListener {

    void onImageClick(int index, List<ImageView> views, List<String> urls);
}
