package com.kwad.sdk.api;

import android.app.Activity;

/**
 * Stand-in for Kuaishou's reward video ad (com.kwad.sdk, not served): no video is played, showing
 * it calls the interaction listener as an ad watched to its reward would.
 */
public class KsRewardVideoAd extends KsVideoAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onRewardStepVerify(int step, int popWindow);

        void onRewardVerify();

        void onExtraRewardVerify(int times);

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();
    }

    private RewardAdInteractionListener listener;

    public KsRewardVideoAd(long validMillis) {
        super(validMillis);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (listener != null) {
            listener.onVideoPlayStart();
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
            listener.onPageDismiss();
        }
    }
}
