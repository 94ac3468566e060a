package cn.zalretro.adsuyi.ad.data;

import android.app.Activity;

import java.util.Map;

/** Stand-in for ADSuyi's (outside, not served) reward video ad info. */
public interface ADSuyiRewardVodAdInfo extends ADSuyiAdInfo {

    boolean hasShown();

    boolean hasExpired();

    boolean isReady();

    Map<String, Object> getRewardMap();

    void showRewardVod(Activity activity);
}
