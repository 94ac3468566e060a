/*
 * Acts as the nested-scrolling parent of its single child and shows overscroll by moving that
 * child with translationY. Scroll the child cannot use pulls the layout at half speed. Scrolling
 * back closes the gap before the child scrolls again. When the scroll stops, a pull of at least 60
 * dp fires the matching enabled callback, and an animator springs the offset back to 0.
 */
package com.shulin.tools.widget.nestedscrolling;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one nested-scrolling child and lets it be pulled past its ends: pulled down past the top
 * and let go it refreshes, pulled up past the bottom it loads more; it reports how far it is
 * pulled (positive down, negative up) and springs back.
 */
public class SpringLayout extends FrameLayout {

    public interface OnRefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnOutOfBoundsListener {
        void onOutOfBounds(float offset);
    }

    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean flingLoadMore;
    private OnRefreshLoadMoreListener listener;
    private OnOutOfBoundsListener outOfBoundsListener;
    private float offset;
    private ValueAnimator springBack;

    public SpringLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Whether a fling that meets the bottom loads more. */
    public void setFlingLoadMoreEnable(boolean enabled) {
        flingLoadMore = enabled;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setOnOutOfBoundsListener(OnOutOfBoundsListener listener) {
        outOfBoundsListener = listener;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Only vertical scrolls are taken; horizontal ones pass the layout by.
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // A new gesture stops a running spring-back, so the offset stays where the finger caught
        // it.
        if (springBack != null) springBack.cancel();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // while pulled, scrolling back first closes the gap
        if (offset > 0 && dy > 0 || offset < 0 && dy < 0) {
            // The offset is clamped at 0 so that scrolling back never flips the pull: offset 30
            // with dy 50 gives next 0, consumes 30 and leaves the remaining 20 to the child.
            float next = offset > 0 ? Math.max(0, offset - dy) : Math.min(0, offset - dy);
            consumed[1] = (int) (offset - next);
            setOffset(next);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // At the top, a dyUnconsumed of -40 (a pull down) raises the offset by 20.
        if (dyUnconsumed != 0) setOffset(offset - dyUnconsumed / 2f); // the pull meets resistance
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // While the child is pulled, the fling is claimed so the child does not fling, and the
        // spring-back makes the return.
        return offset != 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // velocityY > 0 means a fling toward the end of the content, and canScrollVertically(1)
        // being false means the child is already at its bottom. Returning false leaves the fling
        // itself to the child.
        if (flingLoadMore && loadMoreEnabled && listener != null && velocityY > 0 && !target.canScrollVertically(1)) {
            listener.onLoadMore();
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        if (offset == 0) return; // at rest: nothing to report or spring back
        // The threshold is 60 dp: at density 3, a pull must reach 180 px.
        float threshold = 60 * getResources().getDisplayMetrics().density;
        if (listener != null && refreshEnabled && offset >= threshold) listener.onRefresh();
        if (listener != null && loadMoreEnabled && -offset >= threshold) listener.onLoadMore();
        // The spring-back animates from the current offset to 0 through setOffset, so the
        // out-of-bounds listener sees each step.
        springBack = ValueAnimator.ofFloat(offset, 0);
        springBack.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
        springBack.start();
    }

    private void setOffset(float value) {
        offset = value;
        View child = getChildAt(0);
        if (child != null) child.setTranslationY(value);
        if (outOfBoundsListener != null) outOfBoundsListener.onOutOfBounds(value);
    }
}
