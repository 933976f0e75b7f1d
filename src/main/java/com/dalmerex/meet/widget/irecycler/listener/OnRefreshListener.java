/*
 * Declares one callback, onRefresh, that takes no arguments and returns nothing.
 */
package com.dalmerex.meet.widget.irecycler.listener;

public interface OnRefreshListener {
    void onRefresh();
}
