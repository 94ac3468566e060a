/*
 * Reports a bid result from the ksad channel, carrying the ad and its integer ecpm, with an empty
 * token and the fixed platform key "ksad". getNotice wraps this response so the winning or losing
 * outcome can be reported back.
 */
package cn.zalretro.adsuyi.adapter.ksad.bid.impl;

import cn.zalretro.adsuyi.bid.ADSuyiBidNotice;
import cn.zalretro.adsuyi.bid.ADSuyiBidResponsed;
import cn.zalretro.adsuyi.util.ADSuyiLogUtil;

import java.math.BigDecimal;

public class KsBidResponse implements ADSuyiBidResponsed {

    public KsBidAd ksAd;
    public int ecpm;

    public KsBidResponse(KsBidAd ksBidAd, int ecpm){
        this.ksAd = ksBidAd;
        this.ecpm = ecpm;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public double getCPM() {
        // The price is scaled only when an ad exists and ecpm is positive: 1500 becomes 15.0. A
        // positive ecpm with a null ad is returned unscaled. Zero or a negative value is logged
        // and then returned as is.
        if (ksAd != null && ecpm > 0){
            return BigDecimal.valueOf(ecpm).divide(BigDecimal.valueOf(100)).doubleValue();
        }
        if (ecpm <= 0){
            ADSuyiLogUtil.d("快手渠道当前无竞价权限 ECPM : " + ecpm);
        }
        return ecpm;
    }

    @Override
    public String getPlatform() {
        return "ksad";
    }

    @Override
    public ADSuyiBidNotice getNotice() {
        return new KsBidNotice(this);
    }
}
