package com.calrizo.biz.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class ClickUtils {

    /**
     * Replays a tap on the view: a DOWN at (downX, downY), an UP at (upX, upY). With
     * parentCoordinates the points are in the view's parent and are moved into the view.
     */
    public static void simulateClick(int downX, int downY, int upX, int upY, View view, boolean parentCoordinates) {
        if (view == null) {
            return;
        }
        int dx = parentCoordinates ? view.getLeft() : 0;
        int dy = parentCoordinates ? view.getTop() : 0;
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, downX - dx, downY - dy, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, upX - dx, upY - dy, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
