/*
 * Placeholder box drawn as a dashed rectangle outline with a small plus sign in the middle, both
 * in the main gray color. onMeasure stores the spec sizes in viewWidth and viewHeight, and onDraw
 * rebuilds the outline path from them each frame.
 */
package com.dalmerex.meet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dalmerex.meet.R;

public class DashedView extends View {
    private Paint borderPaint, crossPaint;
    private Path path;
    private int viewWidth;
    private int viewHeight;

    public DashedView(Context context) {
        this(context, null);
    }

    public DashedView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DashedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.main_gray_color));
        borderPaint.setStrokeWidth(3);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Dashes are 10 px drawn and 10 px skipped, starting at phase 0.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setColor(ContextCompat.getColor(context, R.color.main_gray_color));
        crossPaint.setStrokeWidth(2.0f);
        crossPaint.setStyle(Paint.Style.FILL);

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path object is reused across draws, so it is reset first or the segments would pile
        // up.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(viewWidth, 0);
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(0, viewHeight);
        path.lineTo(0, 0);
        canvas.drawPath(path, borderPaint);
        // The plus spans the middle third of each axis: for a 90 x 60 view the horizontal arm runs
        // from x 30 to 60 at y 30, and the vertical arm from y 20 to 40 at x 45.
        canvas.drawLine(viewWidth / 3.0f, viewHeight / 2.0f, viewWidth * 2 / 3.0f, viewHeight / 2.0f, crossPaint);
        canvas.drawLine(viewWidth / 2.0f, viewHeight / 3.0f, viewWidth / 2.0f, viewHeight * 2 / 3.0f, crossPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes rather than the measured dimensions, so the drawing follows the size
        // the parent offered.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
}
