package com.dalmerex.meet.listener;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public interface ItemActionListener<T> {

    void onItemPress(int position, T item, View view);

    void onItemHover(int position, T item, View view);

    void onItemImagesSelect(int index, T item, List<ImageView> images, List<String> urls);

    void onItemDrag(int position, T item, View view);

    void onItemRelease(int position, T item, View view);
}
