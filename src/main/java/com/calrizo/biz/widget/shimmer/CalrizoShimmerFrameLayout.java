/*
 * Draws a translucent white band that sweeps left to right across the layout's children, repeating
 * every 1200 ms while the shimmer runs. Each animator frame invalidates the view, and dispatchDraw
 * paints the band over the already drawn children.
 */
package com.calrizo.biz.widget.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout with a light band sweeping across it while the shimmer runs. */
public class CalrizoShimmerFrameLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public CalrizoShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each animation frame forces a redraw so dispatchDraw can move the band.
        animator.addUpdateListener(animation -> invalidate());
    }

    public void startShimmer() {
        // Guarded because calling start on a running animator would restart the sweep from the
        // left edge.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopShimmer() {
        animator.cancel();
        // After cancel, isStarted is false, so this redraw paints the children without the band.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!animator.isStarted() || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        // With width 300 the band is 100 wide, and x runs from -100 to 300, so the band enters and
        // leaves fully off-screen.
        float x = -band + (getWidth() + band) * (float) animator.getAnimatedValue();
        // A new gradient is built each frame; CLAMP keeps the transparent end colours outside the
        // band, so only the band area is tinted.
        paint.setShader(new LinearGradient(x, 0, x + band, 0, new int[]{0x00FFFFFF, 0xAAFFFFFF, 0x00FFFFFF},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
