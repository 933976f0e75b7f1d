package com.dalmerex.meet.listener;

import android.view.View;

public interface OnItemTapListener<T> {

    /**
     * DialogListAdapter calls this only for a valid position, with that row's text.
     */
    void onItemTapped(int position, T item, View itemView);
}
