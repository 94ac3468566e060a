package cn.zalretro.adsuyi.adapter.ksad.bid.impl;

import cn.zalretro.adsuyi.bid.ADSuyiBidNotice;

/** ADSuyi's notice of how the bid of one Kuaishou response ended. */
public class KsBidNotice implements ADSuyiBidNotice {

    public final KsBidResponse response;

    public KsBidNotice(KsBidResponse response) {
        this.response = response;
    }
}
