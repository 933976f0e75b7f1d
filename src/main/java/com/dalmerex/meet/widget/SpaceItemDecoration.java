/*
 * Gives each item a top gap and, in a staggered grid, side gaps by span; full-span items get no
 * offsets at all, because the method returns before top is set.
 */
package com.dalmerex.meet.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 两列瀑布流的间距：左、中、右各一个间距，整行的头尾不加
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (params.isFullSpan()) {
                return;
            }
            // Span 0 gets space on the left and half on the right, any other span the reverse, so
            // the middle gap is two halves: space 10 gives 10|5 and 5|10, but space 11 gives
            // 5+5=10 through integer division.
            outRect.left = params.getSpanIndex() == 0 ? space : space / 2;
            outRect.right = params.getSpanIndex() == 0 ? space / 2 : space;
        }
        outRect.top = space;
    }
}
