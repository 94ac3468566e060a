package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;

/** Stand-in for ADSuyi's (outside, not served) native ad listener. */
public interface ADSuyiNativeAdListener extends ADSuyiAdListener<ADSuyiNativeAdInfo> {

    void onRenderFailed(ADSuyiNativeAdInfo adInfo, ADSuyiError error);
}
