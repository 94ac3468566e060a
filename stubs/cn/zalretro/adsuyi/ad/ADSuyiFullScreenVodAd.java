package cn.zalretro.adsuyi.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;
import cn.zalretro.adsuyi.adapter.ksad.vod.KsFullScreenVodAd;

import com.kwad.sdk.api.KsFullScreenVideoAd;

/**
 * Stand-in for ADSuyi's (outside, not served) full-screen video ad: no ad service is asked, loadAd
 * hands a stand-in Kuaishou ad to the ksad adapter and the adapter to the listener's onAdReceive,
 * where the app shows it.
 */
public class ADSuyiFullScreenVodAd {

    /** How long a loaded ad can be shown, as Kuaishou's ads expire. */
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private ADSuyiFullScreenVodAdListener listener;

    public ADSuyiFullScreenVodAd(Activity activity) {
    }

    public void setListener(ADSuyiFullScreenVodAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        KsFullScreenVodAd adInfo = new KsFullScreenVodAd(posId, false);
        adInfo.setAdListener(listener);
        adInfo.setAdapterAdInfo(new KsFullScreenVideoAd(VALID_MILLIS));
        if (listener != null) {
            listener.onAdReceive(adInfo);
        }
    }
}
