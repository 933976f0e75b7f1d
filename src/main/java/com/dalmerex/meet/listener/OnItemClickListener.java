package com.dalmerex.meet.listener;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(int position, T item, View view);
}
