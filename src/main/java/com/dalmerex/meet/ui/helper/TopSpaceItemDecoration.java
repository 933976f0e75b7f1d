/*
 * Gives each list item a top gap of spacing pixels, except at the start and end of the list.
 */
package com.dalmerex.meet.ui.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    public TopSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    // No top spacing for the first three and the last two items.
    @Override
    public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
        // The adapter position is looked up again for each comparison; a view at position 0, 1 or
        // 2 gets no gap.
        if(parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1 ||parent.getChildAdapterPosition(view) == 2){
            outRect.top = 0;
        }else if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ||parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2 ){
            outRect.top = 0;
        }else {
            outRect.top = spacing;
        }

    }
}
