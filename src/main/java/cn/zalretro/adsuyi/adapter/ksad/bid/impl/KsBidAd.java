package cn.zalretro.adsuyi.adapter.ksad.bid.impl;

/** A Kuaishou ad won in ADSuyi's bidding; KsBidResponse prices it. */
public class KsBidAd {
}
