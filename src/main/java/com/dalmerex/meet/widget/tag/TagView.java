/*
 * Makes one tag: a single-line, centred TextView with padding and a rounded, bordered background,
 * all styled from the text and colour array passed to the constructor. It also declares the
 * listener interface that TagContainerLayout calls with a tag's index and text.
 */
package com.dalmerex.meet.widget.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dalmerex.meet.common.DisplayUtils;

/**
 * 单个标签：圆角边框加文字
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    /**
     * @param colors {背景色, 边框色, 文字色, ...}
     */
    public TagView(Context context, String text, int[] colors) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int paddingH = DisplayUtils.dpToPx(context, 12);
        int paddingV = DisplayUtils.dpToPx(context, 5);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        // A new drawable per tag, so each tag can carry its own colours.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dpToPx(context, 15));
        // colors needs at least three entries: index 0 fills the background, 1 draws the 1dp
        // border, and 2 sets the text colour. A shorter array throws.
        background.setColor(colors[0]);
        background.setStroke(DisplayUtils.dpToPx(context, 1), colors[1]);
        setBackground(background);
        setTextColor(colors[2]);
    }
}
