package com.dalmerex.meet.listener;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public interface ItemActionListener<T> {

    void onItemClick(int position, T item, View view);

    void onPraiseClick(int position, T item, View view);

    void onItemImageClick(int index, T item, List<ImageView> images, List<String> urls);

    void onAvatarClick(int position, T item, View view);

    void onMoreClick(int position, T item, View view);
}
