package cn.zalretro.adsuyi.ad.data;

import android.app.Activity;

/** Stand-in for ADSuyi's (outside, not served) interstitial ad info. */
public interface ADSuyiInterstitialAdInfo extends ADSuyiAdInfo {

    boolean hasShown();

    boolean hasExpired();

    boolean isReady();

    void showInterstitial(Activity activity);
}
