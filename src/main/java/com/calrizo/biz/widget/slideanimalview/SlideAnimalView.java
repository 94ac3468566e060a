/*
 * Shows a hint overlay in which a finger image travels repeatedly along a short path, with a
 * dotted line and a tip label placed around a base height. It turns touches on the overlay into
 * either a replayed click or a slide callback. The constructor fixes the size, base Y and slide
 * type, and these drive both the finger's path and where the tip goes. Animation starts when the
 * window becomes visible with a positive size and pauses when it becomes GONE, with the
 * ObjectAnimator calling setPathPoint on each frame. Touch handling records the down point,
 * decides during moves whether a rightward slide happened, and on release either simulates a click
 * on clickView or posts onSlide to the main thread.
 */
package com.calrizo.biz.widget.slideanimalview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrizo.R;
import com.calrizo.biz.utils.ClickUtils;
import com.calrizo.biz.widget.slideanimalview.path.PathAnimalSet;
import com.calrizo.biz.widget.slideanimalview.path.PathEvaluator;
import com.calrizo.biz.widget.slideanimalview.path.PathPoint;
import com.calrizo.utils.CalrizoDisplayUtil;

import java.util.HashMap;

public class SlideAnimalView extends FrameLayout implements View.OnTouchListener {

    /**
     * Optional view inside this layout; a tap that lands within its bounds is replayed on it
     * rather than reported as a slide.
     */
    private View clickView;

    private ObjectAnimator animator;

    private ImageView fingerView;
    private CalrizoDottedLineView dottedLineView;
    private TextView tipView;

    private int startX;
    private int endX;
    private int baseY;
    private int sectionWidth;
    private int width;
    private int height;

    /**
     * Selects the path and tip layout: 23 gives a curve across the middle third and 22 a straight
     * line on the right half, while other values give neither.
     */
    private int slideType = 23;
    private boolean animating;
    private boolean slideTriggered;
    /**
     * Down coordinates of the current gesture under the keys downX and downY, cleared on
     * ACTION_UP.
     */
    public HashMap<String, Float> touchPositions = new HashMap<>();

    private OnSlideListener slideListener;

    private String tipText;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pixels subtracted from every path point, which shifts the finger image up and to the left of
     * the path.
     */
    private int offsetX = 20;
    private int offsetY = 20;

    public SlideAnimalView(Context context, int width, int height, int slideType, int tipId, int slideY) {
        super(context);
        // baseY is set before setSize so that a nonzero slideY is kept; setSize replaces only a
        // zero value with half the height.
        this.baseY = slideY;
        this.setSize(width, height);
        this.slideType = slideType;
        this.tipText = getContext().getString(tipId);
        this.initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot set to true, so the children join this FrameLayout and
        // findViewById on the returned view finds them.
        View view = inflater.inflate(R.layout.calrizo_widget_slide_animal_view, this, true);
        fingerView = view.findViewById(R.id.calrizo_iv_finger);
        dottedLineView = view.findViewById(R.id.calrizo_iv_curve_view);
        dottedLineView.setPathPosY(baseY);

        tipView = view.findViewById(R.id.calrizo_tv_tip);
        // An empty tip string falls back to a fixed default text.
        tipView.setText(TextUtils.isEmpty(tipText) ? "滑动了解更多" : tipText);
        setOnTouchListener(this);
    }

    public void updateTipPosition() {
        if (tipView != null) {

            if (slideType == 23) {
                // Centers the tip horizontally under the curve; with width 900 and a 200-pixel
                // tip, x is 450 - 100 = 350.
                float spX = width / 2 - tipView.getWidth() / 2;
                tipView.setX(spX);
                tipView.setY(baseY + CalrizoDisplayUtil.dp2px(30));

            } else if (slideType == 22) {
                // Centers the tip within the right half, then moves it 20 pixels left; with width
                // 900 and tip width 200, x is 450 + 125 - 20 = 555.
                float spX = (width / 2 + (width / 2 - tipView.getWidth()) / 2) - 20;
                tipView.setX(spX);
                tipView.setY(baseY + CalrizoDisplayUtil.dp2px(18));
            }
        }
    }


    public void startAnimation() {
        // The animating flag keeps repeated visibility changes from starting a second animator.
        if (animating) {
            return;
        }

        if (fingerView != null) {
            fingerView.setVisibility(View.VISIBLE);
        }
        startAnimator();
        animating = true;
    }

    public void startAnimator() {
        try {
            PathAnimalSet set = getPathAnimalSet();
            if (animator == null) {
                // The animator drives the property pathPoint, so it calls setPathPoint with values
                // that PathEvaluator produces from the path's points, repeating forever at 1.5
                // seconds per pass.
                animator = ObjectAnimator.ofObject(this, "pathPoint", new PathEvaluator(), set.getPoints().toArray());
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(1500);
                animator.start();
            } else {
                animator.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Asking the parent not to intercept from the first down event stops scrolling
                // containers from taking the gesture before onTouch sees it; shouldInterceptTouch
                // returns true, so this always happens.
                if (shouldInterceptTouch()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void stopAnimation() {
        if (!animating) {
            return;
        }
        pauseAnimator();
        animating = false;
    }

    public void pauseAnimator() {
        try {
            if (animator != null) {
                animator.pause();
            }
            // Clearing the field means the next startAnimator call builds a fresh animator from
            // the current path instead of resuming this one.
            animator = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PathAnimalSet getPathAnimalSet() {
        PathAnimalSet set = new PathAnimalSet();
        // For type 23 with width 900 and baseY 300, the finger moves from (280, 280) to (580,
        // 280), bending down toward the control point (430, 350).
        if (slideType == 23) {
            startX = sectionWidth;
            endX = sectionWidth * 2;
            set.moveTo(startX - offsetX, baseY - offsetY);
            set.quadTo(width / 2 - offsetX, baseY + 70 - offsetY, endX - offsetX, baseY - offsetY);
        } else if (slideType == 22) {
            // For type 22, the finger runs straight from the horizontal middle to 50 pixels short
            // of the right edge, with both ends shifted by the offsets.
            set.moveTo(width / 2 - offsetX, baseY - offsetY);
            set.lineTo(width - 50 - offsetX, baseY - offsetY);
        }
        return set;
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The slide type is pushed to the dotted line and the tip is placed during layout, because
        // the tip's own width is only known after measuring.
        if (dottedLineView != null) {
            dottedLineView.setSlideType(slideType);
        }
        updateTipPosition();

    }


    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is stored so that MOVE and UP can measure how far the finger
                // travelled.
                float downX = ev.getX();
                float downY = ev.getY();
                touchPositions.put("downX", downX);
                touchPositions.put("downY", downY);
                if (shouldInterceptTouch()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float downX_m = touchPositions.get("downX");
                float downY_m = touchPositions.get("downY");
                float moveX = ev.getX();
                float moveY = ev.getY();
                if (slideType == 22 || slideType == 23) {
                    // A move more than 20 pixels to the right of the down point marks a slide;
                    // otherwise the vertical distance is checked so the parent can take the
                    // gesture back. Each MOVE recomputes the flag, so moving back to the left
                    // clears it.
                    if ((moveX - downX_m) > 20) {
                        slideTriggered = true;
                    } else {
                        slideTriggered = false;
                        handleSlide(downY_m, moveY);
                    }
                } else {
                    slideTriggered = false;
                    handleSlide(downY_m, moveY);
                }


                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                downX = touchPositions.get("downX");
                downY = touchPositions.get("downY");
                // A release within 10 pixels of the down point on both axes counts as a tap. A tap
                // inside clickView is replayed on that view and ends the gesture, while a tap
                // elsewhere is treated as a slide.
                if (Math.abs(downX - ev.getX()) <= 10 && Math.abs(downY - ev.getY()) <= 10) {
                    if (clickView != null
                            && ev.getX() >= clickView.getLeft()
                            && ev.getX() <= clickView.getRight()
                            && ev.getY() >= clickView.getTop()
                            && ev.getY() <= clickView.getBottom()) {
                        ClickUtils.simulateClick((int) downX, (int) downY, (int) ev.getX(), (int) ev.getY(), clickView, true);
                        return true;
                    } else {
                        slideTriggered = true;
                    }
                }

                if (slideTriggered && slideListener != null) {
                    float upX = ev.getX();
                    float upY = ev.getY();
                    // The callback is posted to the main-thread handler rather than called during
                    // touch dispatch. The listener is checked again because release may clear it
                    // before the post runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (slideListener != null) {
                                slideListener.onSlide(SlideAnimalView.this, upX, upY);
                            }
                        }
                    });
                }

                // Reset here so the next gesture starts with no slide flag and no stored down
                // point.
                slideTriggered = false;

                touchPositions.clear();

                break;

        }
        return true;
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE stops the animation; INVISIBLE and VISIBLE both try to start it, which also
        // needs a positive size.
        if (visibility == View.GONE) {
            stopAnimation();
        } else {
            if (width > 0 && height > 0) {
                startAnimation();
            }
        }

    }

    public void setClickView(View view) {
        clickView = view;
    }


    public void setOnSlideClickListener(OnSlideListener slideClickListener) {
        this.slideListener = slideClickListener;
    }


    /**
     * Called by the animator on each frame; it moves the finger image by translation, so its
     * layout position stays unchanged.
     */
    public void setPathPoint(PathPoint pathPoint) {
        if (fingerView != null) {
            fingerView.setTranslationX(pathPoint.getX());
            fingerView.setTranslationY(pathPoint.getY());
        }
    }


    public interface OnSlideListener {


        /**
         * Receives this view and the release coordinates in its own coordinate space.
         */
        void onSlide(ViewGroup view, float x, float y);
    }

    private void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // The middle third of the width, from sectionWidth to twice sectionWidth, is the span of
        // the type-23 curve.
        this.sectionWidth = width / 3;
        if (baseY == 0) {
            baseY = height / 2;
        }
    }

    // Lets the parent take over the gesture once the finger moves far enough vertically.
    private void handleSlide(float downY, float moveY) {
        // The threshold is 80 pixels in either direction; for example, a down at y 100 and a move
        // to y 190 is 90 pixels, which releases the gesture.
        if (downY - moveY > 80) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        if (moveY - downY > 80) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

    }

    /**
     * Pending posted onSlide callbacks are removed along with the listener, so none of them fire
     * after release.
     */
    public void release() {
        pauseAnimator();
        if (touchPositions != null) {
            touchPositions.clear();
            touchPositions = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        slideListener = null;
    }

    private boolean shouldInterceptTouch() {
        return true;
    }

}
