/*
 * Item decoration that gives a grid RecyclerView equal gaps between cells, with or without gaps
 * along the grid's outer edges.
 */
package com.dalmerex.meet.photo.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration{
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    // Splits the spacing between neighbouring columns so every cell gets the same width
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items fill rows left to right, so the column is the position modulo spanCount.
        int column = position % this.spanCount;
        if(this.includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20 and 10/30,
            // so each cell loses 40 and every inner gap is 10 + 20 = 30.
            outRect.left = this.spacing - this.spacing * column / this.spanCount;
            outRect.right = this.spacing * (column + 1) / this.spanCount;
            if(position < this.spanCount) {
                outRect.top = this.spacing;
            }

            outRect.bottom = this.spacing;
        } else {
            // The same 3 and 30 give 0/20, 10/10 and 20/0: inner gaps stay 30, the outer edges get
            // none, and only rows after the first get a top gap.
            outRect.left = this.spacing * column / this.spanCount;
            outRect.right = this.spacing - this.spacing * (column + 1) / this.spanCount;
            if(position >= this.spanCount) {
                outRect.top = this.spacing;
            }
        }

    }

}
