package cn.zalretro.adsuyi.adapter.calrizo.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.calrizo.interstitial.CalrizoAdapterBase;
import cn.zalretro.adsuyi.internal.ui.ClickableAdView;

import com.calrizo.ad.bean.NativeAdInfo;
import com.calrizo.ad.error.CalrizoError;

import java.util.ArrayList;
import java.util.List;

/**
 * ADSuyi's adapter of Calrizo native ads: it wraps each received SDK ad and reports a render
 * failure of one of them to the ADSuyi listener on the main thread.
 */
public class CalrizoNativeAdapter extends CalrizoBaseAdapterListener<ADSuyiNativeAdListener> {

    final Handler handler = new Handler(Looper.getMainLooper());

    /** One wrapper per received SDK ad. */
    public List<AdInfo> adInfoList;

    public CalrizoNativeAdapter(String platformPosId, ADSuyiNativeAdListener adListener) {
        super(platformPosId, adListener);
    }

    public void onAdReceive(List<?> sdkAds) {
        adInfoList = new ArrayList<>();
        for (Object sdkAd : sdkAds) {
            AdInfo adInfo = new AdInfo(getPlatformPosId());
            adInfo.setAdapterAdInfo(sdkAd);
            adInfoList.add(adInfo);
            if (getAdListener() != null) {
                getAdListener().onAdReceive(adInfo);
            }
        }
    }

    public void onRenderFailed(NativeAdInfo nativeAdInfo, CalrizoError calrizoError) {
        handler.post(new NativeRenderFailTask(this, nativeAdInfo, calrizoError));
    }

    /** The ADSuyi wrapper of one Calrizo native ad. */
    public static class AdInfo extends CalrizoAdapterBase<ADSuyiNativeAdListener, Object> implements ADSuyiNativeAdInfo {

        public AdInfo(String posId) {
            super(posId);
        }

        /** ADSuyi's ad container, which asks before a tap goes through to the ad. */
        @Override
        public View getAdView(Context context) {
            return new ClickableAdView(context);
        }
    }
}
