/*
 * Adapts a loaded ksad full-screen video so the aggregation layer can show it once and receive its
 * events. Setting the ad object registers this adapter as the ad's interaction listener. The SDK
 * callbacks are then forwarded to the aggregation listener: play start becomes expose, play end
 * becomes complete, and page dismiss becomes close. showFullScreenVod builds a play config from
 * the landscape flag chosen at construction. releaseAdapter clears the ad object, so isReady turns
 * false and any later show returns early.
 */
package cn.zalretro.adsuyi.adapter.ksad.vod;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.data.ADSuyiFullScreenVodAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

public class KsFullScreenVodAd extends KsAdapterBase<ADSuyiFullScreenVodAdListener, KsFullScreenVideoAd>
        implements ADSuyiFullScreenVodAdInfo, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    public boolean shown;
    public boolean showLandscape;

    public KsFullScreenVodAd(String posId, boolean isShowLandscape) {
        super(posId);
        this.showLandscape = isShowLandscape;
    }

    /**
     * Registering here makes every SDK event flow through this adapter. Passing null, as
     * releaseAdapter does, skips registration.
     */
    @Override
    public void setAdapterAdInfo(KsFullScreenVideoAd adInfo) {
        super.setAdapterAdInfo(adInfo);
        if (getAdapterAdInfo() != null){
            getAdapterAdInfo().setFullScreenVideoAdInteractionListener(this);
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    /**
     * Needs both a loaded ad and the SDK's own enable flag. hasExpired is always false, so this is
     * the only freshness check.
     */
    @Override
    public boolean isReady() {
        return getAdapterAdInfo() != null && getAdapterAdInfo().isAdEnable();
    }

    @Override
    public void onAdClicked() {
        if (getAdListener() != null){
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onPageDismiss() {
        if (getAdListener() != null){
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoPlayEnd() {
        if (getAdListener() != null){
            getAdListener().onVideoComplete(this);
        }
    }

    /**
     * The SDK's extra code has no field in the error object, so it is folded into the message
     * text.
     */
    @Override
    public void onVideoPlayError(int code, int extraCode) {
        if (getAdListener() != null){
            getAdListener().onVideoError(this, new ADSuyiError(code, "extraCode : " + extraCode));
        }
    }

    /**
     * The start of playback is what this adapter reports as the ad exposure.
     */
    @Override
    public void onVideoPlayStart() {
        if (getAdListener() != null){
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        setAdapterAdInfo(null);
    }

    @Override
    public void showFullScreenVod(Activity activity) {
        // The conditions include hasShown, so each adapter plays its video at most once.
        if (activity == null || isReleased() || !isReady() || getAdapterAdInfo() == null || hasShown() || hasExpired()){
            return;
        }
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(showLandscape)
                .build();
        getAdapterAdInfo().showFullScreenVideoAd(activity, config);
        // Unlike the interstitial adapter, the flag is set only after the SDK show call returns.
        shown = true;
    }
}
