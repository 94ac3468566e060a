package cn.zalretro.adsuyi.ad.data;

import android.content.Context;
import android.view.View;

/** Stand-in for ADSuyi's (outside, not served) native ad info. */
public interface ADSuyiNativeAdInfo extends ADSuyiAdInfo {

    /** The ad's view, which the app puts where the ad goes. */
    View getAdView(Context context);
}
