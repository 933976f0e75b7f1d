/*
 * Declares one callback, onLoadMore, that takes no arguments and returns nothing.
 */
package com.dalmerex.meet.widget.irecycler.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
