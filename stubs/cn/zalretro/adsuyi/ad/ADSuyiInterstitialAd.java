package cn.zalretro.adsuyi.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.calrizo.interstitial.CalrizoInterstitialAd;

import com.calrizo.ad.bean.InterstitialAdInfo;

/**
 * Stand-in for ADSuyi's (outside, not served) interstitial ad: no ad service is asked, loadAd hands
 * a Calrizo interstitial (with no creative: the ad service is not rebuilt) to the Calrizo adapter
 * and the adapter to the listener's onAdReceive, where the app shows it.
 */
public class ADSuyiInterstitialAd {

    /** How long a loaded ad can be shown. */
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private ADSuyiInterstitialAdListener listener;

    public ADSuyiInterstitialAd(Activity activity) {
    }

    public void setListener(ADSuyiInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        CalrizoInterstitialAd adInfo = new CalrizoInterstitialAd(posId);
        adInfo.setAdListener(listener);
        adInfo.setAdapterAdInfo(new InterstitialAdInfo(null, VALID_MILLIS));
        if (listener != null) {
            listener.onAdReceive(adInfo);
        }
    }
}
