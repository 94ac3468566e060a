/*
 * Callbacks for one banner ad: receipt, exposure, click and close carry the ad, while a failure
 * carries only the error.
 */
package com.calrizo.ad.listener;

import com.calrizo.ad.bean.BannerAdInfo;
import com.calrizo.ad.error.CalrizoError;

/** Callbacks of a Calrizo banner ad. */
public interface BannerAdListener {

    void onAdReceive(BannerAdInfo adInfo);

    void onAdExpose(BannerAdInfo adInfo);

    void onAdClick(BannerAdInfo adInfo);

    void onAdClose(BannerAdInfo adInfo);

    void onAdFailed(CalrizoError error);
}
