/*
 * Wraps a loaded interstitial ad object so the aggregation layer can show it at most once.
 * showInterstitial returns early on a null activity, a released adapter, a missing ad, a repeat
 * call or an overtime ad. Otherwise it marks the ad shown and hands it the activity.
 * releaseAdapter clears the wrapped ad, so any later show is a no-op.
 */
package cn.zalretro.adsuyi.adapter.calrizo.interstitial;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;

import com.calrizo.ad.bean.InterstitialAdInfo;

public class CalrizoInterstitialAd extends CalrizoAdapterBase<ADSuyiInterstitialAdListener, InterstitialAdInfo> implements ADSuyiInterstitialAdInfo {

    public CalrizoInterstitialAd(String posId) {
        super(posId);
    }

    public boolean shown;

    @Override
    public boolean hasExpired() {
        return getAdapterAdInfo().isOvertime();
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        setAdapterAdInfo(null);
    }

    @Override
    public void showInterstitial(Activity activity) {
        // isReady is always true here, so readiness rests on the null check and on hasExpired
        // reading the wrapped ad's overtime flag.
        if (activity == null || isReleased() || !isReady() || getAdapterAdInfo() == null || hasShown() || hasExpired()){
            return;
        }
        // The flag is set before delegating, so a repeated call returns early even while the first
        // show is still running.
        shown = true;
        getAdapterAdInfo().showInterstitial(activity);
    }
}
