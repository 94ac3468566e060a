package cn.zalretro.adsuyi.internal.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An ad container that asks before a tap goes through: it records where the tap went down and
 * shows a confirm dialog, whose button (DialogClickListener) replays the tap.
 */
public class ClickableAdView extends FrameLayout {

    float clickX;
    float clickY;
    /** Set for download ads: after confirming, a tip says to tap again if nothing starts. */
    public boolean showRetryTip;
    private View respondClickView;
    /** True from the dialog until the confirm, so that the replayed tap goes through. */
    private boolean confirming;

    public ClickableAdView(Context context) {
        super(context);
    }

    /** The view that the confirmed tap goes to; without one it goes to this view. */
    public View getRespondClickView() {
        return respondClickView;
    }

    public void setRespondClickView(View respondClickView) {
        this.respondClickView = respondClickView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (confirming) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            clickX = ev.getX();
            clickY = ev.getY();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (confirming) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            confirming = true;
            new AlertDialog.Builder(getContext())
                    .setMessage("确认打开该广告？")
                    .setPositiveButton("确定", new DialogClickListener(this))
                    .setCancelable(false)
                    .show();
        }
        return true;
    }

    void onConfirmClick() {
        confirming = false;
    }
}
