/*
 * Draws the image clipped to the largest centered circle that fits the view, then strokes a border
 * ring on top whose outer edge meets that circle.
 */
package com.dalmerex.meet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalmerex.meet.common.DisplayUtils;

/**
 * 圆形头像，外圈带边框
 */
public class CircleImageView extends ImageView {
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path clipPath = new Path();
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border is 2dp converted to pixels and stays white until setBorderColor changes it;
        // CENTER_CROP fills the circle with no empty bands.
        borderWidth = DisplayUtils.dpToPx(context, 2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * @param color 边框颜色值（不是资源id）
     */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side: a 100x80 view gives center (50, 40) and radius 40.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // A stroke is centered on its path, so shrinking the radius by half the width keeps the
        // ring inside the clip: radius 40 with a 6px border gives a ring from 34 to 40.
        canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
    }
}
