package cn.zalretro.adsuyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.calrizo.interstitial.CalrizoAdapterBase;
import cn.zalretro.adsuyi.adapter.calrizo.interstitial.CalrizoInterstitialAd;
import cn.zalretro.adsuyi.adapter.calrizo.listener.BannerAdapterListener;
import cn.zalretro.adsuyi.adapter.calrizo.listener.CalrizoBannerAdapter;
import cn.zalretro.adsuyi.adapter.calrizo.listener.CalrizoNativeAdapter;
import cn.zalretro.adsuyi.adapter.calrizo.listener.CalrizoNativeExpressAdapter;

import com.calrizo.ad.bean.BannerAdInfo;
import com.calrizo.ad.bean.InterstitialAdInfo;
import com.calrizo.ad.bean.NativeAdInfo;
import com.calrizo.ad.bean.NativeExpressAdInfo;
import com.calrizo.ad.error.CalrizoError;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalrizoAdaptersTest {

    private final Recorder recorder = new Recorder();

    private CalrizoInterstitialAd interstitial(long validMillis) {
        CalrizoInterstitialAd ad = new CalrizoInterstitialAd("pos");
        ad.setAdapterAdInfo(new InterstitialAdInfo(null, validMillis));
        return ad;
    }

    @Test
    public void interstitialShowsOnceUnlessReleasedOrOvertime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalrizoInterstitialAd ad = interstitial(60_000);
        ad.showInterstitial(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && ad.hasShown());
        ad.showInterstitial(activity);
        CalrizoInterstitialAd released = interstitial(60_000);
        released.release();
        assertNull(released.getAdapterAdInfo());
        released.showInterstitial(activity);
        interstitial(-1).showInterstitial(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerListenerWrapsEachReceivedBanner() {
        BannerAdapterListener listener = new BannerAdapterListener("pos", recorder.listener(ADSuyiBannerAdListener.class));
        BannerAdInfo banner = new BannerAdInfo();
        listener.onAdClick(banner);
        listener.onAdReceive(banner);
        CalrizoAdapterBase first = listener.adInfo;
        assertSame(banner, first.getAdapterAdInfo());
        listener.onAdReceive(new BannerAdInfo());
        assertTrue(first.isReleased());
        listener.onAdExpose(banner);
        listener.onAdClick(banner);
        listener.onAdClose(banner);
        listener.onAdFailed(null);
        listener.onAdFailed(new CalrizoError(5, "no fill"));
        assertEquals(Arrays.asList("onAdReceive", "onAdReceive", "onAdExpose", "onAdClick", "onAdClose", "onAdFailed 5 no fill"), recorder.calls);
        assertNotSame(first, recorder.adInfos.get(2));
        assertSame(listener.adInfo, recorder.adInfos.get(2));
    }

    @Test
    public void bannerAdapterPostsNoticesReadWhenTheyRun() {
        CalrizoBannerAdapter adapter = new CalrizoBannerAdapter("pos",
                recorder.listener(ADSuyiBannerAdListener.class, ADSuyiInnerNoticeAdListener.class));
        BannerAdInfo banner = new BannerAdInfo();
        adapter.onAdReceive(banner);
        adapter.onAdExpose(banner);
        adapter.onAdClick(banner);
        adapter.onAdFailed(null);
        adapter.onAdFailed(new CalrizoError(5, "no fill"));
        assertTrue(recorder.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdReceive", "onAdReady", "onAdExpose", "onAdClick", "onAdFailed 5 no fill"), recorder.calls);
        assertSame(adapter.adInfo, recorder.adInfos.get(3));
        adapter.onAdClick(banner);
        adapter.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, recorder.calls.size());
    }

    @Test
    public void nativeRenderFailureReachesTheWrapperOfItsAd() {
        CalrizoNativeAdapter adapter = new CalrizoNativeAdapter("pos", recorder.listener(ADSuyiNativeAdListener.class));
        NativeAdInfo first = new NativeAdInfo();
        NativeAdInfo second = new NativeAdInfo();
        adapter.onAdReceive(Arrays.asList(first, second));
        adapter.onRenderFailed(second, new CalrizoError(7, "render"));
        adapter.onRenderFailed(new NativeAdInfo(), new CalrizoError(7, "render"));
        adapter.onRenderFailed(first, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdReceive", "onAdReceive", "onRenderFailed 7 render"), recorder.calls);
        assertSame(adapter.adInfoList.get(1), recorder.adInfos.get(2));
    }

    @Test
    public void nativeExpressRenderFailureReachesItsWrapper() {
        CalrizoNativeExpressAdapter adapter = new CalrizoNativeExpressAdapter("pos", recorder.listener(ADSuyiNativeAdListener.class));
        NativeExpressAdInfo express = new NativeExpressAdInfo();
        adapter.onAdReceive(Arrays.asList(express));
        adapter.onRenderFailed(express, new CalrizoError(7, "render"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdReceive", "onRenderFailed 7 render"), recorder.calls);
        assertSame(adapter.adInfoList.get(0), recorder.adInfos.get(1));
    }
}
