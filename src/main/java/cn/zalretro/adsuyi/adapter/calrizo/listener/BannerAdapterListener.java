/*
 * Bridges Calrizo banner SDK callbacks to an ADSuyi banner listener. On receive, the SDK's
 * BannerAdInfo is wrapped in a CalrizoAdapterBase built with the platform position id, and that
 * wrapper is forwarded. Later click, close and expose events forward the same stored wrapper
 * rather than the SDK object they are given. A new receive replaces the wrapper, and release()
 * frees it.
 */
package cn.zalretro.adsuyi.adapter.calrizo.listener;

import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;

import com.calrizo.ad.bean.BannerAdInfo;
import com.calrizo.ad.error.CalrizoError;
import com.calrizo.ad.listener.BannerAdListener;

import cn.zalretro.adsuyi.adapter.calrizo.interstitial.CalrizoAdapterBase;

/**
 * Describe：天目横幅广告回调
 */
public class BannerAdapterListener extends CalrizoBaseAdapterListener<ADSuyiBannerAdListener> implements BannerAdListener {

    /**
     * Wrapper from the most recent onAdReceive; it stays null before the first receive and after
     * release().
     */
    public CalrizoAdapterBase adInfo;

    public BannerAdapterListener(String platformPosId, ADSuyiBannerAdListener adSuyiBannerAdListener) {
        super(platformPosId, adSuyiBannerAdListener);
    }

    @Override
    public void onAdClick(BannerAdInfo adInfo) {
        if (getAdListener() == null) {
            return;
        }
        // Click arriving before any receive, or after release, has no wrapper to report and is
        // dropped; close and expose below follow the same rule.
        if (this.adInfo == null) {
            return;
        }

        getAdListener().onAdClick(this.adInfo);
    }

    @Override
    public void onAdClose(BannerAdInfo adInfo) {
        if (getAdListener() == null) {
            return;
        }
        if (this.adInfo == null) {
            return;
        }

        getAdListener().onAdClose(this.adInfo);
    }

    @Override
    public void onAdExpose(BannerAdInfo adInfo) {
        if (getAdListener() == null) {
            return;
        }
        if (this.adInfo == null) {
            return;
        }

        getAdListener().onAdExpose(this.adInfo);
    }

    @Override
    public void onAdReceive(BannerAdInfo adInfo) {
        if (getAdListener() == null) {
            return;
        }

        // The previous wrapper is released before being replaced, so a second receive does not
        // leave the old one unreleased.
        if (this.adInfo != null) {
            this.adInfo.release();
            this.adInfo = null;
        }

        this.adInfo = new CalrizoAdapterBase<>(getPlatformPosId());
        this.adInfo.setAdapterAdInfo(adInfo);

        // Listeners get the wrapper, which later click, close and expose calls reuse, so they can
        // match events to this ad.
        getAdListener().onAdReceive(this.adInfo);
    }

    @Override
    public void onAdFailed(CalrizoError calrizoError) {
        if (calrizoError == null) {
            return;
        }

        // Passes code and message to the base class overload; a null SDK error produces no
        // callback at all.
        onAdFailed(calrizoError.getCode(), calrizoError.getError());
    }

    @Override
    public void release() {
        // Base cleanup runs first, then the wrapper is released and cleared, so later SDK events
        // are ignored.
        super.release();
        if (this.adInfo != null) {
            adInfo.release();
            adInfo = null;
        }
    }
}
