package com.calrizo.ad.listener;

/** A shown reward video: its ad and the host's callbacks. */
public interface CalrizoRewardListener {

    /** The ad being shown (a RewardAdInfo). */
    Object getAdmNativeRewardAd();

    void onAdExposure();

    void onAdClick();

    void onAdReward();

    void onVideoCompleted();

    void onVideoSkip();

    void onVideoError();

    void onAdClose();
}
