/*
 * Builds the end card from the ad's fields. Image, icon, title, description and the content
 * container all route to onContentClick, the action button to onActionClick, and close to onClose.
 */
package com.calrizo.core.interaction.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calrizo.R;
import com.calrizo.core.listener.SingleClickListener;
import com.calrizo.core.params.TouchController;

/** The end card after the video: the ad's image, icon, texts and action, and a close button. */
public class RewardEndDialog extends AdDialog {

    private final View touchView;

    public RewardEndDialog(Context context, String imageUrl, String appIconUrl, String title, String desc, String actionText,
                           String adTarget, String adSource, TouchController touchController, SingleClickListener onClose,
                           SingleClickListener onContentClick, SingleClickListener onActionClick) {
        super(context, R.layout.calrizo_dialog_reward_end);
        touchView = findViewById(R.id.calrizo_end_ll_content);
        // Kept in a field so the caller can attach touch tracking to it through getTouchView.
        touchView.setOnClickListener(onContentClick);
        image(R.id.calrizo_end_iv_image, imageUrl, onContentClick);
        image(R.id.calrizo_end_iv_icon, appIconUrl, onContentClick);
        text(R.id.calrizo_end_tv_title, title, onContentClick);
        text(R.id.calrizo_end_tv_desc, desc, onContentClick);
        // The action button also gets the TouchController as its touch listener, so its touch
        // points are recorded for the click report.
        text(R.id.calrizo_end_tv_action, actionText, onActionClick).setOnTouchListener(touchController);
        // Passing null leaves the ad target and source labels unclickable.
        text(R.id.calrizo_end_tv_ad_target, adTarget, null);
        // The source label is hidden when it is empty or null.
        text(R.id.calrizo_end_tv_ad_source, adSource, null).setVisibility(TextUtils.isEmpty(adSource) ? View.GONE : View.VISIBLE);
        findViewById(R.id.calrizo_end_tv_close).setOnClickListener(onClose);
    }

    /** The content area, whose touches feed the click report. */
    public View getTouchView() {
        return touchView;
    }
}
