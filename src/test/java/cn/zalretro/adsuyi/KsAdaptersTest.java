package cn.zalretro.adsuyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.ADSuyiFullScreenVodAd;
import cn.zalretro.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.zalretro.adsuyi.adapter.ksad.bid.impl.KsBidAd;
import cn.zalretro.adsuyi.adapter.ksad.bid.impl.KsBidNotice;
import cn.zalretro.adsuyi.adapter.ksad.bid.impl.KsBidResponse;
import cn.zalretro.adsuyi.adapter.ksad.vod.KsFullScreenVodAd;
import cn.zalretro.adsuyi.adapter.ksad.vod.KsRewardVodAd;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KsAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder recorder = new Recorder();
    private KsVideoPlayConfig config;

    private KsFullScreenVodAd fullScreen(long validMillis) {
        KsFullScreenVodAd ad = new KsFullScreenVodAd("pos", true);
        ad.setAdListener(recorder.listener(ADSuyiFullScreenVodAdListener.class));
        ad.setAdapterAdInfo(new KsFullScreenVideoAd(validMillis) {
            @Override
            public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
                KsAdaptersTest.this.config = config;
                super.showFullScreenVideoAd(activity, config);
            }
        });
        return ad;
    }

    @Test
    public void fullScreenVodLoadsAndShowsOnce() {
        ADSuyiFullScreenVodAd loader = new ADSuyiFullScreenVodAd(activity);
        loader.setListener(recorder.listener(ADSuyiFullScreenVodAdListener.class));
        loader.loadAd("pos");
        assertEquals(Arrays.asList("onAdReceive"), recorder.calls);
        KsFullScreenVodAd ad = (KsFullScreenVodAd) recorder.adInfos.get(0);
        assertTrue(ad.isReady());
        ad.showFullScreenVod(activity);
        ad.showFullScreenVod(activity);
        assertEquals(Arrays.asList("onAdReceive", "onAdExpose", "onVideoComplete", "onAdClose"), recorder.calls);
    }

    @Test
    public void fullScreenVodForwardsClickAndErrorButNotSkip() {
        KsFullScreenVodAd ad = fullScreen(60_000);
        ad.onAdClicked();
        ad.onSkippedVideo();
        ad.onVideoPlayError(3, 7);
        assertEquals(Arrays.asList("onAdClick", "onVideoError 3 extraCode : 7"), recorder.calls);
        ad.showFullScreenVod(activity);
        assertTrue(config.showLandscape);
    }

    @Test
    public void fullScreenVodNotShownWhenReleasedOrNotReady() {
        KsFullScreenVodAd released = fullScreen(60_000);
        released.release();
        assertNull(released.getAdapterAdInfo());
        released.showFullScreenVod(activity);
        KsFullScreenVodAd expired = fullScreen(0);
        assertFalse(expired.isReady());
        expired.showFullScreenVod(activity);
        assertNull(config);
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void rewardVodRewardsWithSoundOffWhenMuted() {
        KsRewardVodAd ad = new KsRewardVodAd("pos", false, true);
        ad.setAdListener(recorder.listener(ADSuyiRewardVodAdListener.class));
        ad.setAdapterAdInfo(new KsRewardVideoAd(60_000) {
            @Override
            public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
                KsAdaptersTest.this.config = config;
                super.showRewardVideoAd(activity, config);
            }
        });
        ad.showRewardVod(activity);
        ad.showRewardVod(activity);
        assertEquals(Arrays.asList("onAdExpose", "onVideoComplete", "onReward", "onAdClose"), recorder.calls);
        assertFalse(config.videoSoundEnable);
    }

    @Test
    public void bidResponsePricesEcpmInYuan() {
        KsBidResponse response = new KsBidResponse(new KsBidAd(), 1250);
        assertEquals(12.5, response.getCPM(), 0);
        assertEquals("ksad", response.getPlatform());
        assertSame(response, ((KsBidNotice) response.getNotice()).response);
        assertEquals(0, new KsBidResponse(new KsBidAd(), 0).getCPM(), 0);
    }
}
