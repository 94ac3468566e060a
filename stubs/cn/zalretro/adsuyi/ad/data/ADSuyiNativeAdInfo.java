package cn.zalretro.adsuyi.ad.data;

/** Stand-in for ADSuyi's (outside, not served) native ad info. */
public interface ADSuyiNativeAdInfo extends ADSuyiAdInfo {
}
