/*
 * Draws a white dashed guide line whose shape is picked by slideType, at height pathPosY. Both
 * setters store their value and invalidate, and onDraw rebuilds the path from the current values
 * on every draw.
 */
package com.calrizo.biz.widget.slideanimalview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The dotted guide of SlideAnimalView at pathPosY: a dipping curve (type 23) or a line (type 22). */
public class CalrizoDottedLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int pathPosY;
    private int slideType;

    public CalrizoDottedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and dash lengths scale with density, giving a 3 dp stroke with 6 dp dashes
        // and 6 dp gaps.
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(3 * density);
        paint.setPathEffect(new DashPathEffect(new float[]{6 * density, 6 * density}, 0));
    }

    public void setPathPosY(int pathPosY) {
        this.pathPosY = pathPosY;
        invalidate();
    }

    public void setSlideType(int slideType) {
        this.slideType = slideType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        // Reset so segments from an earlier draw are not drawn again.
        path.reset();
        if (slideType == 23) {
            path.moveTo(width / 3f, pathPosY);
            // A curve from one third to two thirds of the width, dipping through a control point
            // 70 px (not density-scaled) below; with width 900 it runs from (300, y) through
            // control (450, y+70) to (600, y).
            path.quadTo(width / 2f, pathPosY + 70, width * 2 / 3f, pathPosY);
        } else if (slideType == 22) {
            path.moveTo(width / 2f, pathPosY);
            // A straight line from the middle to 50 px short of the right edge; for any other
            // slideType the path stays empty and nothing is drawn.
            path.lineTo(width - 50, pathPosY);
        }
        canvas.drawPath(path, paint);
    }
}
