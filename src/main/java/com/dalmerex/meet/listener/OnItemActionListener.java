package com.dalmerex.meet.listener;

import android.view.View;

public interface OnItemActionListener<T> {

    void onItemShortClick(int position, T item, View view);

    void onItemLongClick(int position, T item, View view);
}
