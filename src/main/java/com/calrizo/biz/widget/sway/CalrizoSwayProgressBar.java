/*
 * Draws a grey half-ring track and an amber arc over it that grows from the top toward the side
 * given by orientation. The setters only store values and do not invalidate, so a caller must
 * request a redraw after changing them.
 */
package com.calrizo.biz.widget.sway;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half-ring showing the tilt: the arc grows from the top, to the right for orientation 1 and to
 * the left for 0, reaching the end at the maximum angle.
 */
public class CalrizoSwayProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float maxProgress = 24;
    private float currentProgress;
    private int orientation = 1;

    public CalrizoSwayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x66FFFFFF);
        // Copies the track's style and stroke width, then only the colour differs.
        progressPaint.set(trackPaint);
        progressPaint.setColor(0xFFFFC107);
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = trackPaint.getStrokeWidth() / 2;
        // The oval is twice the view's height so only its upper half falls inside the view; the
        // half-stroke inset keeps the stroke from being clipped at the edges.
        oval.set(half, half, getWidth() - half, getHeight() * 2 - half);
        canvas.drawArc(oval, 180, 180, false, trackPaint);
        // With max 24 and current 12 the ratio is 0.5, giving a 45-degree sweep; any progress
        // above max is capped at 90 degrees.
        float sweep = 90 * Math.min(currentProgress / maxProgress, 1f);
        // 270 degrees is the top of the ring; a positive sweep runs clockwise to the right and a
        // negative one to the left.
        canvas.drawArc(oval, 270, orientation == 1 ? sweep : -sweep, false, progressPaint);
    }
}
