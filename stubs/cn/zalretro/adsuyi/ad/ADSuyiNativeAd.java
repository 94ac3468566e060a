package cn.zalretro.adsuyi.ad;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.calrizo.listener.CalrizoNativeExpressAdapter;

import com.calrizo.ad.bean.NativeExpressAdInfo;

import java.util.Collections;

/**
 * Stand-in for ADSuyi's (outside, not served) native (feed) ad: no ad service is asked, loadAd hands
 * a Calrizo native express ad (with no creative: the ad service is not rebuilt) to the Calrizo
 * adapter, which hands its wrapper to the listener's onAdReceive, where the app shows its view.
 */
public class ADSuyiNativeAd {

    private ADSuyiNativeAdListener listener;

    public ADSuyiNativeAd(Activity activity) {
    }

    public void setListener(ADSuyiNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        new CalrizoNativeExpressAdapter(posId, listener).onAdReceive(Collections.singletonList(new NativeExpressAdInfo()));
    }
}
