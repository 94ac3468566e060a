/*
 * Shows an upward-swipe hint: a finger view that slides up from 110dp below its resting place
 * while a shimmer layout plays over the hint. Each 800 ms slide ends by hiding the hint and, 1000
 * ms later, starting it again, so the cycle repeats as long as the paused flag stays false. Window
 * focus and visibility changes set that flag and start or stop the cycle. The running flag makes
 * start and stop return early when already in that state. Separately, bindSwipeGesture watches a
 * container for an upward swipe, reports it to the SlideListener and stops the hint.
 */
package com.calrizo.widget.interaction;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.calrizo.R;
import com.calrizo.biz.widget.shimmer.CalrizoShimmerFrameLayout;
import com.calrizo.utils.CalrizoDisplayUtil;

import java.util.HashMap;

public class SlideHintView extends LinearLayout {

    private TranslateAnimation slideAnimation; //向上滑动的动画
    private SlideListener slideListener;
    private View fingerView;// 模拟手指图标
    private CalrizoShimmerFrameLayout shimmerLayout; // 滑动文字扫光动画

    /**
     * Holds the coordinates of the latest ACTION_DOWN under the keys "downX" and "downY", which
     * are read back on ACTION_UP to measure the gesture; cleared on detach.
     */
    public HashMap<String, Float> touchPoints = new HashMap<>();

    /**
     * Upward travel in pixels, in MotionEvent coordinates, that counts as a swipe; with the
     * default 20, going down at y=500 and up at y=480 triggers.
     */
    private float swipeMinDistance = 20.0f;//滑动的最小距离
    /**
     * Set when the window loses focus or becomes GONE; the animation callbacks check it so a
     * finished slide does not reschedule itself while paused.
     */
    private boolean paused;
    /**
     * True between startSlideAnimation and stopSlideAnimation; each of the two returns early when
     * it already has the value it would set.
     */
    private boolean running;
    private boolean bigLayout;
    /**
     * Bound to the constructing thread's looper; used only for the delayed restart between slides.
     */
    private Handler handler = new Handler();

    /**
     * bigLayout stays false here, so initViews inflates the normal layout.
     */
    public SlideHintView(Context context) {
        super(context);
        initViews();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus pauses and hides the hint; regaining focus starts it again.
        if (!hasWindowFocus) {
            paused = true;
            stopSlideAnimation();
        } else {
            paused = false;
            startSlideAnimation();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any window visibility other than GONE, including INVISIBLE, restarts the hint.
        if (visibility == View.GONE) {
            paused = true;
            stopSlideAnimation();
        } else {
            paused = false;
            startSlideAnimation();
        }
    }

    /**
     * An ACTION_UP counts as a slide when the finger moved up by at least swipeMinDistance. When
     * slideHintAbove is true, an ACTION_UP at exactly the down coordinates (a tap with no
     * movement) counts too. A null container is ignored.
     */
    public void bindSwipeGesture(ViewGroup container, boolean slideHintAbove) {
        if (container == null) return;
        // A clickable container consumes ACTION_DOWN in its own onTouchEvent, which Android
        // requires before it delivers the later ACTION_UP to this listener.
        container.setClickable(true);
        container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    float downX = motionEvent.getX();
                    float downY = motionEvent.getY();
                    touchPoints.put("downX", downX);
                    touchPoints.put("downY", downY);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    float downX = touchPoints.get("downX");
                    float downY = touchPoints.get("downY");
                    float upX = motionEvent.getX();
                    float upY = motionEvent.getY();
                    // downY - upY is positive for upward movement because y grows downward: down
                    // 500 and up 470 give 30, which triggers at the default 20, while a downward
                    // move gives a negative value and never triggers here.
                    if (downY - upY >= swipeMinDistance) {
                        onSlideTriggered();
                    } else if (slideHintAbove) {
                        if (downX == upX && downY == upY) {
                            onSlideTriggered();
                        }
                    }
                }
                // Returning false lets the container's own touch handling still run.
                return false;
            }
        });
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setSwipeMinDistance(float swipeMinDistance) {
        this.swipeMinDistance = swipeMinDistance;
    }

    public SlideHintView(Context context, boolean bigLayout) {
        super(context);
        // bigLayout must be assigned before initViews, which reads it to choose the layout.
        this.bigLayout = bigLayout;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // The layout is inflated with attachToRoot true, so the returned view is this layout and
        // the lookups below search its new children.
        if (bigLayout) {
            view = inflater.inflate(R.layout.calrizo_widget_slide_view_big, this, true);
        } else {
            view = inflater.inflate(R.layout.calrizo_widget_slide_view, this, true);
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        fingerView = view.findViewById(R.id.calrizo_iv_finger);
        shimmerLayout = view.findViewById(R.id.calrizo_tsfl_slide);
        initAnimation();
    }

    private void initAnimation() {
        // Slides vertically from dp2px(110) below the finger's laid-out position up to it; the x
        // deltas are zero.
        slideAnimation = new TranslateAnimation(0, 0, CalrizoDisplayUtil.dp2px(110), 0);
        slideAnimation.setDuration(800);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // stopSlideAnimation must run before the restart: it clears running, without which
                // startSlideAnimation would return early, and it hides the finger and stops the
                // shimmer for the 1000 ms gap. The paused checks here and in the Runnable end the
                // loop after focus or visibility is lost.
                if (paused) return;
                stopSlideAnimation();
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (paused) return;
                            startSlideAnimation();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Notifies the listener first and then hides the hint; paused is not set, so a later focus or
     * visibility change starts the hint again.
     */
    private void onSlideTriggered() {
        if (slideListener != null) {
            slideListener.onSlide();
        }
        stopSlideAnimation();
    }

    /**
     * Runs on detach: drops any pending restart, cancels the slide and forgets the last touch-down
     * point.
     */
    private void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (slideAnimation != null) {
            slideAnimation.cancel();
        }
        if (touchPoints != null) {
            touchPoints.clear();
        }
    }

    private void startSlideAnimation() {
        if (running) return;
        running = true;
        // The null checks skip whichever of the two views the layout did not provide.
        if (fingerView != null && slideAnimation != null) {
            fingerView.setVisibility(View.VISIBLE);
            fingerView.startAnimation(slideAnimation);
        }
        if (shimmerLayout != null) {
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        }
    }

    private void stopSlideAnimation() {
        if (!running) return;
        running = false;
        if (fingerView != null) {
            fingerView.setVisibility(View.GONE);
        }
        if (shimmerLayout != null) {
            // The finger becomes GONE but the shimmer only INVISIBLE, so the shimmer keeps its
            // space in the layout while hidden.
            shimmerLayout.setVisibility(View.INVISIBLE);
            shimmerLayout.stopShimmer();
        }
    }

    /**
     * Called once for each recognized upward swipe or qualifying tap.
     */
    public interface SlideListener {
        void onSlide();
    }

}
