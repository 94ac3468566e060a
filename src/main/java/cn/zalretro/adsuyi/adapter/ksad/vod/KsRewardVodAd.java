/*
 * Adapts a loaded ksad reward video to the aggregation layer's reward-ad contract. Setting the ad
 * object registers this adapter as its reward interaction listener, and SDK callbacks are
 * forwarded to the aggregation listener. Reward verification becomes onReward, play start becomes
 * expose, play end becomes complete, and dismiss becomes close. The step-verify, extra-reward and
 * skip-to-end callbacks forward nothing. showRewardVod plays once, using the landscape and mute
 * choices made at construction. releaseAdapter clears the ad object so later shows return early.
 */
package cn.zalretro.adsuyi.adapter.ksad.vod;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.HashMap;
import java.util.Map;

public class KsRewardVodAd extends KsAdapterBase<ADSuyiRewardVodAdListener, KsRewardVideoAd>
        implements ADSuyiRewardVodAdInfo, KsRewardVideoAd.RewardAdInteractionListener {

    public boolean shown;
    public boolean showLandscape;
    /**
     * When true, the video plays without sound, because showRewardVod passes its negation to
     * videoSoundEnable.
     */
    public boolean mute;

    public KsRewardVodAd(String posId, boolean isShowLandscape, boolean mute) {
        super(posId);
        this.showLandscape = isShowLandscape;
        this.mute = mute;
    }

    /**
     * Registering here routes the reward and playback callbacks to this adapter. Passing null on
     * release skips registration.
     */
    @Override
    public void setAdapterAdInfo(KsRewardVideoAd adInfo) {
        super.setAdapterAdInfo(adInfo);
        if (getAdapterAdInfo() != null){
            getAdapterAdInfo().setRewardAdInteractionListener(this);
        }
    }

    @Override
    public Map<String, Object> getRewardMap() {
        return new HashMap<String, Object>();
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
     * Requires both a loaded ad and the SDK's enable flag. hasExpired is always false, so this is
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
    public void onRewardStepVerify(int step, int popWindow) {

    }

    /**
     * This is the only callback that grants the reward to the aggregation listener.
     */
    @Override
    public void onRewardVerify() {
        if (getAdListener() != null){
            getAdListener().onReward(this);
        }
    }

    @Override
    public void onExtraRewardVerify(int times) {

    }

    @Override
    public void onVideoPlayEnd() {
        if (getAdListener() != null){
            getAdListener().onVideoComplete(this);
        }
    }

    /**
     * The extra code is kept only as text in the error message.
     */
    @Override
    public void onVideoPlayError(int code, int extraCode) {
        if (getAdListener() != null){
            getAdListener().onVideoError(this, new ADSuyiError(code, "extraCode : " + extraCode));
        }
    }

    @Override
    public void onVideoSkipToEnd(long playDuration) {

    }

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
    public void showRewardVod(Activity activity) {
        // hasShown is among the conditions, so each adapter plays at most once.
        if (activity == null || isReleased() || !isReady() || getAdapterAdInfo() == null || hasShown() || hasExpired()){
            return;
        }
        // Sound is enabled only when mute is false, and orientation follows the flag given at
        // construction.
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(showLandscape)
                .videoSoundEnable(!mute)
                .build();
        getAdapterAdInfo().showRewardVideoAd(activity, config);
        // The flag is set after the SDK show call returns.
        shown = true;
    }
}
