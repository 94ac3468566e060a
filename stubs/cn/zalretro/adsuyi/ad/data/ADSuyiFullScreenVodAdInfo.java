package cn.zalretro.adsuyi.ad.data;

import android.app.Activity;

/** Stand-in for ADSuyi's (outside, not served) full-screen video ad info. */
public interface ADSuyiFullScreenVodAdInfo extends ADSuyiAdInfo {

    boolean hasShown();

    boolean hasExpired();

    boolean isReady();

    void showFullScreenVod(Activity activity);
}
