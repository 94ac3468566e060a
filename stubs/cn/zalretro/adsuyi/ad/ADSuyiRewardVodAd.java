package cn.zalretro.adsuyi.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.adapter.ksad.vod.KsRewardVodAd;

import com.kwad.sdk.api.KsRewardVideoAd;

/**
 * Stand-in for ADSuyi's (outside, not served) reward video ad: no ad service is asked, loadAd hands
 * a stand-in Kuaishou reward ad to the ksad adapter and the adapter to the listener's onAdReceive,
 * where the app shows it.
 */
public class ADSuyiRewardVodAd {

    /** How long a loaded ad can be shown, as Kuaishou's ads expire. */
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private ADSuyiRewardVodAdListener listener;

    public ADSuyiRewardVodAd(Activity activity) {
    }

    public void setListener(ADSuyiRewardVodAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        KsRewardVodAd adInfo = new KsRewardVodAd(posId, false, false);
        adInfo.setAdListener(listener);
        adInfo.setAdapterAdInfo(new KsRewardVideoAd(VALID_MILLIS));
        if (listener != null) {
            listener.onAdReceive(adInfo);
        }
    }
}
