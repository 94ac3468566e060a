/*
 * Builds the dialog shown before leaving early. Icon, title, description and action all route to
 * onAdClick, while skip and continue have their own listeners. The countdown text is updated
 * afterwards through setCountDown.
 */
package com.calrizo.core.interaction.dialog;

import android.content.Context;
import android.widget.TextView;

import com.calrizo.R;
import com.calrizo.core.listener.SingleClickListener;

/** "Leave without the reward?": the seconds still to watch, skip, the ad's action and continue. */
public class RewardRetainDialog extends AdDialog {

    private final TextView countDownText;

    public RewardRetainDialog(Context context, String appIconUrl, String title, String desc, String actionText,
                              SingleClickListener onSkip, SingleClickListener onAdClick, SingleClickListener onContinue) {
        super(context, R.layout.calrizo_dialog_reward_retain);
        image(R.id.calrizo_retain_iv_icon, appIconUrl, onAdClick);
        text(R.id.calrizo_retain_tv_title, title, onAdClick);
        text(R.id.calrizo_retain_tv_desc, desc, onAdClick);
        text(R.id.calrizo_retain_tv_action, actionText, onAdClick);
        findViewById(R.id.calrizo_retain_tv_skip).setOnClickListener(onSkip);
        findViewById(R.id.calrizo_retain_tv_continue).setOnClickListener(onContinue);
        // Kept in a field because the countdown is updated after construction.
        countDownText = findViewById(R.id.calrizo_retain_tv_count_down);
    }

    public void setCountDown(int seconds) {
        // Positive seconds fill the countdown format; zero or fewer show the reward-achieved text.
        countDownText.setText(seconds > 0 ? getContext().getString(R.string.calrizo_retain_count_down, seconds)
                : getContext().getString(R.string.calrizo_reward_achieve));
    }

    public void setCountDownTime(long millis) {
        // Integer division truncates: 2999 ms shows 2 seconds, and 999 ms gives 0, which already
        // shows the achieved text.
        setCountDown((int) (millis / 1000));
    }
}
