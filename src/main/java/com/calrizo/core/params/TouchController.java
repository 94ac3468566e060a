package com.calrizo.core.params;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Records the last touch down and up on the ad's views. While touch is enabled a click report
 * carries these points in its __DOWN_X__/__DOWN_Y__/__UP_X__/__UP_Y__ macros, otherwise -999.
 */
public class TouchController implements View.OnTouchListener {

    private boolean touchEnabled = true;
    private int downX = -999, downY = -999, upX = -999, upY = -999;

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
        }
        return false;
    }

    String fillMacros(String url) {
        boolean on = touchEnabled;
        return url.replace("__DOWN_X__", String.valueOf(on ? downX : -999))
                .replace("__DOWN_Y__", String.valueOf(on ? downY : -999))
                .replace("__UP_X__", String.valueOf(on ? upX : -999))
                .replace("__UP_Y__", String.valueOf(on ? upY : -999));
    }
}
