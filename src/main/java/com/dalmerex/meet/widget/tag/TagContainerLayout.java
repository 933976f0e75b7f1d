/*
 * Shows a list of strings as TagView children placed left to right, starting a new row when the
 * next tag would pass the right edge. setTags and setTagsWithColors replace all children. Each
 * tag's click and long click report its index and text to one shared listener. onMeasure and
 * onLayout apply the same wrapping rule with the same spacing, so the measured height matches the
 * rows the children are laid out in.
 */
package com.dalmerex.meet.widget.tag;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalmerex.meet.R;
import com.dalmerex.meet.common.DisplayUtils;

import java.util.List;

/**
 * 标签容器：标签从左到右排列，放不下时换行
 */
public class TagContainerLayout extends ViewGroup {
    /**
     * Gap in pixels between tags on one row, 10dp converted once in the constructor.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Read when a tag is clicked, not when it is created, so a listener set after setTags still
     * reaches existing tags; while it is null, clicks are ignored.
     */
    private TagView.OnTagClickListener tagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSpacing = DisplayUtils.dpToPx(context, 10);
        verticalSpacing = DisplayUtils.dpToPx(context, 10);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        // One colour triple, in the order TagView reads it (background, border, text), is shared
        // by every tag.
        int[] colors = {ContextCompat.getColor(getContext(), R.color.tag_background_color),
                ContextCompat.getColor(getContext(), R.color.tag_border_color),
                ContextCompat.getColor(getContext(), R.color.tag_text_color)};
        // Old tags are dropped first, so indexes restart at 0 and match positions in the new list.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), i, colors);
        }
    }

    /**
     * @param colors 每个标签一组 {背景色, 边框色, 文字色, ...}，与tags一一对应
     */
    public void setTagsWithColors(List<String> tags, List<int[]> colors) {
        // colors needs an entry for every tag, each with at least three values; a shorter list
        // makes colors.get fail partway through, after the old tags are already gone.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), i, colors.get(i));
        }
    }

    private void addTag(final String text, final int position, int[] colors) {
        TagView tagView = new TagView(getContext(), text, colors);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagClick(position, text);
                }
            }
        });
        tagView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (tagClickListener != null) {
                    tagClickListener.onTagLongClick(position, text);
                }
                // Returning true consumes the long press, so a normal click does not also fire
                // when the finger lifts.
                return true;
            }
        });
        // WRAP_CONTENT lets measureChild size each tag to its own text and padding.
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with 300px of content width and 10px spacing: widths 120, 120 and 80 give 120,
        // then 120+10+120=250 (fits), then 250+10+80=340 > 300, so the third tag starts row two.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A tag wider than the row is counted at row width. The lineWidth > 0 test means a row
            // never wraps before its first tag, so an oversized tag sits alone on its row instead
            // of leaving an empty one.
            int childWidth = Math.min(child.getMeasuredWidth(), maxWidth);
            // 放不下就换行
            if (lineWidth > 0 && lineWidth + horizontalSpacing + childWidth > maxWidth) {
                height += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last row's height is added after the loop; with no children the height is just the
        // vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // The width is always the full size offered by the spec; only the height is resolved
        // against its spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the content area, in the layout's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the same clamp as onMeasure, so an oversized tag is laid out squeezed to the
            // row width.
            int childWidth = Math.min(child.getMeasuredWidth(), maxRight - getPaddingLeft());
            // left > paddingLeft means the row already holds a tag. Because left already includes
            // the trailing gap, this check matches onMeasure's lineWidth + spacing + width test.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
            left += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
