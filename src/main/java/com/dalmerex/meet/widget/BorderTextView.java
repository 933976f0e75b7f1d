/*
 * Text view that paints its own text inside a rounded-rectangle outline, using the current text
 * color for border, fill and text until a color setter replaces them. onDraw does not call the
 * superclass, so the string is drawn only by textPaint at a fixed 10sp, centered both ways. In
 * fill mode a filled rectangle is also painted over the bordered area. onMeasure enlarges a
 * non-exact size by the padding and the border width.
 */
package com.dalmerex.meet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class BorderTextView extends AppCompatTextView {

    private Paint borderPaint = null;
    private Paint fillPaint = null;
    private Paint textPaint = null;

    private float borderWidth = 2;
    private float cornerRadius = 4;
    private RectF borderRect;
    private RectF fillRect;
    private boolean borderMode = true;
    /**
     * Field initializers run after the superclass constructor has applied the XML attributes, so
     * this reads the resolved text color, and init() starts all three paints in it.
     */
    private int textColor = getCurrentTextColor();
    private Rect textBounds;

    /**
     * Replaces the alpha byte of baseColor with alpha scaled to 0–255 and clamped; e.g.
     * withAlpha(0.3f, 0xFFFF0000) gives alpha 76 (0x4C), so 0x4CFF0000. Adding is enough because
     * the masked RGB never touches the top byte.
     */
    public static int withAlpha(float alpha, int baseColor) {
        int alphaBits = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return alphaBits + rgb;
    }


    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(textColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        textBounds = new Rect();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(textColor);
        fillPaint.setStyle(Paint.Style.FILL);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1.0f);
        textPaint.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        borderRect = new RectF();
        fillRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            String text = getText().toString();
            if (text.length() == 0) {
                return;
            }

            // draw border
            borderRect.set(borderWidth / 2,
                    borderWidth / 2,
                    getMeasuredWidth() - borderWidth,
                    getMeasuredHeight() - borderWidth
            );
            // The rectangle is inset by half the stroke width on the top and left, so the stroke,
            // which is centered on its path, stays inside the view on those sides.
            canvas.drawRoundRect(borderRect,
                    cornerRadius,
                    cornerRadius,
                    borderPaint);
            // Fill (selected) mode paints fillPaint over the bordered rectangle; the color setters
            // give fillPaint 30% alpha of the chosen color, and before any setter it uses the full
            // text color.
            if (!borderMode) {
                fillRect.set(borderWidth / 2,
                        borderWidth / 2,
                        getMeasuredWidth() - borderWidth,
                        getMeasuredHeight() - borderWidth
                );
                canvas.drawRect(fillRect, fillPaint);
            }

            // draw text
            textPaint.getTextBounds(getText().toString(), 0, getText().toString().length(), textBounds);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Centers the font's top-to-bottom box vertically, then converts its top edge to a
            // baseline; e.g. height 40, top -11, bottom 3: (40 - 3 - 11) / 2 = 13, and 13 + 11 =
            // 24 is the baseline.
            int baseY = (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            // Horizontal centering uses the measured text bounds; both halves use integer
            // division, so the text can sit a pixel off center.
            canvas.drawText(getText().toString(), getMeasuredWidth() / 2 - textBounds.width() / 2, baseY, textPaint);
        } catch (Exception e) {
            // Drawing errors are printed and swallowed, leaving that frame partly drawn.
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();

        int width;
        int height;
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            // Only for non-EXACTLY modes: adds padding and the truncated border width to the size
            // TextView measured; e.g. 60 px high, padding 4 + 4 and border 2 gives 70.
            height = measuredHeight + (getPaddingTop() + getPaddingBottom()) + (int) borderWidth;
        }

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = measuredWidth + (getPaddingLeft() + getPaddingRight()) + (int) borderWidth;
        }
        setMeasuredDimension(width, height);
    }

    public void setBorderColor(int color) {
        // Takes a color resource id and resolves it; setDirectBorderColor takes an ARGB value
        // instead.
        borderPaint.setColor(ContextCompat.getColor(getContext(), color));
        textPaint.setColor(ContextCompat.getColor(getContext(), color));
        fillPaint.setColor(withAlpha(0.3f, ContextCompat.getColor(getContext(), color)));
        invalidate();
    }

    public void setDirectBorderColor(int color) {
        borderPaint.setColor(color);
        fillPaint.setColor(withAlpha(0.3f, color));
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * 是否按边框模式，否则按选中模式
     *
     * @param isBorderMode
     */
    public void setIsBorderMode(boolean isBorderMode) {
        borderMode = isBorderMode;
        invalidate();
    }
}
