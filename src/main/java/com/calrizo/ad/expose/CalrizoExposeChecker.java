/*
 * Reposts one Runnable every 100 ms on the main looper while a view is watched. Each poll tracks
 * when the current on-screen stretch began and fires once that stretch reaches needTime.
 * Releasing, whether explicit or after firing, drops the view and listener, so a later
 * startExposeCheck posts a poll that returns at once.
 */
package com.calrizo.ad.expose;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * Polls a view on the main thread and calls onViewExpose once, after the view has stayed on
 * screen (and, with needFocus, in a focused window) for the needed time.
 */
public class CalrizoExposeChecker {

    private static final long POLL_MS = 100;

    private final boolean needFocus;
    private CalrizoExposeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long needTime;
    /**
     * The value -1 means not on screen. Any off-screen poll resets it, so the needed time must be
     * continuous.
     */
    private long visibleSince = -1;
    private View view;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (view == null || listener == null) {
                return;
            }
            if (!isOnScreen(view)) {
                visibleSince = -1;
            } else if (visibleSince < 0) {
                visibleSince = SystemClock.uptimeMillis();
            }
            // For example, with needTime 1000, a view first seen at 5000 fires on the poll near
            // 6000. With needTime 0, it fires on the first on-screen poll.
            if (visibleSince >= 0 && SystemClock.uptimeMillis() - visibleSince >= needTime) {
                // The listener is copied first because releaseExposeCheck nulls the field.
                CalrizoExposeListener exposed = listener;
                releaseExposeCheck();
                exposed.onViewExpose();
                return;
            }
            handler.postDelayed(this, POLL_MS);
        }
    };

    public CalrizoExposeChecker(boolean needFocus, CalrizoExposeListener listener) {
        this.needFocus = needFocus;
        this.listener = listener;
    }

    public void setExposeCheckNeedTime(long needTime) {
        this.needTime = needTime;
    }

    public void startExposeCheck(View view) {
        this.view = view;
        // Clears any pending poll, so a restart never runs two loops.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void releaseExposeCheck() {
        handler.removeCallbacks(poll);
        view = null;
        listener = null;
    }

    private boolean isOnScreen(View v) {
        Rect rect = new Rect();
        return v.isShown() && (!needFocus || v.hasWindowFocus()) && v.getGlobalVisibleRect(rect) && !rect.isEmpty();
    }
}
