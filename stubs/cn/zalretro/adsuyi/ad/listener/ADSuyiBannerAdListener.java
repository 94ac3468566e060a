package cn.zalretro.adsuyi.ad.listener;

import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;

/** Stand-in for ADSuyi's (outside, not served) banner ad listener. */
public interface ADSuyiBannerAdListener extends ADSuyiInnerNoticeAdListener {

    void onAdReady(ADSuyiAdInfo adInfo);
}
