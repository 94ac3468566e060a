/*
 * Robolectric tests for the ad adapter layer, which wraps interstitial, banner, native,
 * full-screen and reward video ads and forwards their callbacks to the app's listeners. Listeners
 * are dynamic proxies that log each call's method name into calls, append an error's code and
 * message to that name, and keep every other argument in adInfos. A test can therefore assert the
 * order of callbacks and pick wrapped ads out of adInfos by index. Some adapters post their
 * callbacks to the main looper, so those tests idle it before asserting. The last two tests cover
 * the clickable ad view's confirm dialog and the HTML ad view's WebView client.
 */
package cn.zalretro.adsuyi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.zalretro.adsuyi.ad.ADSuyiFullScreenVodAd;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.*;
import cn.zalretro.adsuyi.adapter.calrizo.interstitial.*;
import cn.zalretro.adsuyi.adapter.calrizo.listener.*;
import cn.zalretro.adsuyi.adapter.ksad.bid.impl.*;
import cn.zalretro.adsuyi.adapter.ksad.vod.*;
import cn.zalretro.adsuyi.internal.ui.ClickableAdView;
import cn.zalretro.adsuyi.internal.ui.HtmlAdView;

import com.calrizo.ad.bean.*;
import com.calrizo.ad.error.CalrizoError;
import com.kwad.sdk.api.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AdsuyiTest {

    /**
     * JUnit creates a fresh instance for each test, so the activity, calls and adInfos start anew
     * in every test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private final List<Object> adInfos = new ArrayList<>();
    /**
     * Captured by the reward test's override of showRewardVideoAd.
     */
    private KsVideoPlayConfig config;

    /** A listener of the given interfaces that records each call in calls and adInfos. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<?>... types) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), types, (p, method, args) -> {
            String call = method.getName();
            for (Object arg : args) {
                if (arg instanceof ADSuyiError) {
                    // An error becomes text on the call name; for example, code 3 with message
                    // "extraCode : 7" yields "onVideoError 3 extraCode : 7".
                    call += " " + ((ADSuyiError) arg).getCode() + " " + ((ADSuyiError) arg).getError();
                } else {
                    adInfos.add(arg);
                }
            }
            calls.add(call);
            return null;
        });
    }

    @Test
    public void fullScreenVodLoadsAndShowsOnce() {
        ADSuyiFullScreenVodAd loader = new ADSuyiFullScreenVodAd(activity);
        loader.setListener(listener(ADSuyiFullScreenVodAdListener.class));
        loader.loadAd("pos");
        // The loaded ad reaches the test as the first recorded argument, the one passed to
        // onAdReceive.
        KsFullScreenVodAd ad = (KsFullScreenVodAd) adInfos.get(0);
        ad.showFullScreenVod(activity);
        // The second show adds no callbacks, so exposure, completion and close are each expected
        // once.
        ad.showFullScreenVod(activity);
        assertEquals(List.of("onAdReceive", "onAdExpose", "onVideoComplete", "onAdClose"), calls);
    }

    @Test
    public void fullScreenVodNotReadyForwardsClickAndErrorNotSkip() {
        KsFullScreenVodAd ad = new KsFullScreenVodAd("pos", true);
        ad.setAdListener(listener(ADSuyiFullScreenVodAdListener.class));
        // With a KsFullScreenVideoAd built from 0, the show produces no exposure. The click still
        // reaches the listener, the skip is not forwarded, and the play error is reported with its
        // extra code.
        ad.setAdapterAdInfo(new KsFullScreenVideoAd(0));
        ad.showFullScreenVod(activity);
        ad.onAdClicked();
        ad.onSkippedVideo();
        ad.onVideoPlayError(3, 7);
        ad.release();
        // release drops the wrapped ad.
        assertNull(ad.getAdapterAdInfo());
        assertEquals(List.of("onAdClick", "onVideoError 3 extraCode : 7"), calls);
    }

    @Test
    public void rewardVodRewardsWithSoundOffWhenMuted() {
        KsRewardVodAd ad = new KsRewardVodAd("pos", false, true);
        ad.setAdListener(listener(ADSuyiRewardVodAdListener.class));
        // The override keeps the play config that the adapter passes in, so its sound flag can be
        // checked after the show.
        ad.setAdapterAdInfo(new KsRewardVideoAd(60_000) {
            @Override
            public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
                AdsuyiTest.this.config = config;
                super.showRewardVideoAd(activity, config);
            }
        });
        ad.showRewardVod(activity);
        ad.showRewardVod(activity);
        assertEquals(List.of("onAdExpose", "onVideoComplete", "onReward", "onAdClose"), calls);
        // The ad built above must play with videoSoundEnable false in its config.
        assertFalse(config.videoSoundEnable);
    }

    @Test
    public void bidResponsePricesEcpmInYuan() {
        KsBidResponse response = new KsBidResponse(new KsBidAd(), 1250);
        // The ecpm is divided by 100: 1250 gives 12.5, and 0 gives 0.
        assertEquals(12.5, response.getCPM(), 0);
        assertEquals(0, new KsBidResponse(new KsBidAd(), 0).getCPM(), 0);
    }

    private CalrizoInterstitialAd interstitial(long validMillis) {
        CalrizoInterstitialAd ad = new CalrizoInterstitialAd("pos");
        ad.setAdapterAdInfo(new InterstitialAdInfo(null, validMillis));
        return ad;
    }

    @Test
    public void interstitialShowsOnceUnlessReleasedOrOvertime() {
        CalrizoInterstitialAd released = interstitial(60_000);
        released.release();
        released.showInterstitial(activity);
        // A released ad and an ad with validMillis -1 show no dialog. The valid ad shows once even
        // when asked twice, leaving exactly one shown dialog.
        interstitial(-1).showInterstitial(activity);
        CalrizoInterstitialAd ad = interstitial(60_000);
        ad.showInterstitial(activity);
        ad.showInterstitial(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerListenerWrapsEachReceivedBanner() {
        BannerAdapterListener banners = new BannerAdapterListener("pos", listener(ADSuyiBannerAdListener.class));
        BannerAdInfo banner = new BannerAdInfo();
        // A click that arrives before any banner is received is not reported.
        banners.onAdClick(banner);
        banners.onAdReceive(banner);
        // Each received banner gets a fresh wrapper held in adInfo, and receiving another banner
        // releases the previous wrapper.
        CalrizoAdapterBase first = banners.adInfo;
        assertSame(banner, first.getAdapterAdInfo());
        banners.onAdReceive(new BannerAdInfo());
        assertTrue(first.isReleased());
        banners.onAdClick(banner);
        // A failure without an error is dropped; one with an error is reported with its code and
        // message.
        banners.onAdFailed(null);
        banners.onAdFailed(new CalrizoError(5, "no fill"));
        assertEquals(List.of("onAdReceive", "onAdReceive", "onAdClick", "onAdFailed 5 no fill"), calls);
        // adInfos holds the two received wrappers, then the click's argument at index 2, which is
        // the current wrapper.
        assertSame(banners.adInfo, adInfos.get(2));
    }

    @Test
    public void bannerAdapterPostsNoticesReadWhenTheyRun() {
        CalrizoBannerAdapter adapter = new CalrizoBannerAdapter("pos", listener(ADSuyiBannerAdListener.class));
        BannerAdInfo banner = new BannerAdInfo();
        adapter.onAdReceive(banner);
        adapter.onAdExpose(banner);
        adapter.onAdClick(banner);
        adapter.onAdFailed(null);
        adapter.onAdFailed(new CalrizoError(5, "no fill"));
        // The adapter posts each notice to the main looper, so nothing arrives until the looper is
        // idled.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // One receive yields both onAdReceive and onAdReady. With one ad argument per notice, the
        // click's argument lands at index 3.
        assertEquals(List.of("onAdReceive", "onAdReady", "onAdExpose", "onAdClick", "onAdFailed 5 no fill"), calls);
        assertSame(adapter.adInfo, adInfos.get(3));
        adapter.onAdClick(banner);
        adapter.release();
        shadowOf(Looper.getMainLooper()).idle();
        // A click posted after release is not delivered when the looper runs, so the count stays
        // at 5.
        assertEquals(5, calls.size());
    }

    @Test
    public void renderFailureReachesTheWrapperOfItsAd() {
        CalrizoNativeAdapter natives = new CalrizoNativeAdapter("pos", listener(ADSuyiNativeAdListener.class));
        NativeAdInfo ad = new NativeAdInfo();
        natives.onAdReceive(List.of(new NativeAdInfo(), ad));
        natives.onRenderFailed(ad, new CalrizoError(7, "render"));
        // A render failure for an ad that was never received, or one with a null error, is not
        // reported.
        natives.onRenderFailed(new NativeAdInfo(), new CalrizoError(7, "render"));
        natives.onRenderFailed(ad, null);
        CalrizoNativeExpressAdapter express = new CalrizoNativeExpressAdapter("pos", listener(ADSuyiNativeAdListener.class));
        NativeExpressAdInfo expressAd = new NativeExpressAdInfo();
        express.onAdReceive(List.of(expressAd));
        express.onRenderFailed(expressAd, new CalrizoError(8, "express"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onAdReceive", "onAdReceive", "onAdReceive", "onRenderFailed 7 render", "onRenderFailed 8 express"), calls);
        // Each failure is reported with the wrapper at the failed ad's index in adInfoList.
        assertSame(natives.adInfoList.get(1), adInfos.get(3));
        assertSame(express.adInfoList.get(0), adInfos.get(4));
    }

    private final List<View> clicks = new ArrayList<>();

    /**
     * Sends a down and an up at (150, 40). The ad view first shows a confirm dialog instead of
     * clicking, and only pressing the dialog's positive button delivers the click.
     */
    private void tapAndConfirm(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 150, 40, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(clicks.isEmpty() && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmedTapGoesToTheRespondViewWhereTappedWithRetryTip() {
        ClickableAdView adView = new ClickableAdView(activity);
        Button button = new Button(activity);
        button.setOnClickListener(clicks::add);
        List<String> touches = new ArrayList<>();
        button.setOnTouchListener((v, event) -> {
            touches.add(event.getX() + "," + event.getY());
            return false;
        });
        // The button spans x 100 to 200 and y 20 to 60 of the ad view, so the tap at (150, 40)
        // lands on it at (50, 20).
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(100, 40);
        at.setMargins(100, 20, 0, 0);
        adView.addView(button, at);
        adView.setRespondClickView(button);
        // Turns on the toast asking the user to tap again, which is checked after the first tap.
        adView.showRetryTip = true;
        activity.setContentView(adView);
        tapAndConfirm(adView);
        assertEquals(List.of(button), clicks);
        assertEquals(List.of("50.0,20.0", "50.0,20.0"), touches); // the tap at (150,40) on the ad view
        assertEquals("如果没有开始下载或安装，请再次点击!", ShadowToast.getTextOfLatestToast());
        clicks.clear();
        // The second tap again needs the dialog, as tapAndConfirm asserts, and it still reaches
        // the button.
        tapAndConfirm(adView);
        assertEquals(List.of(button), clicks);
    }

    @Test
    public void htmlAdViewStaysPutShowsWhenLoadedAndReloadsOnError() {
        HtmlAdView adView = new HtmlAdView(activity);
        adView.loadHtml("<p>ad</p>");
        ShadowWebView web = shadowOf(adView);
        WebViewClient client = web.getWebViewClient();
        // The client takes the link navigation itself: it returns true and nothing is loaded, so
        // the ad stays put.
        assertTrue(client.shouldOverrideUrlLoading(adView, "https://example.com/"));
        assertNull(web.getLastLoadedUrl());
        client.onPageFinished(adView, null);
        assertEquals(View.VISIBLE, adView.getVisibility());
        ShadowWebView.LoadDataWithBaseURL first = web.getLastLoadDataWithBaseURL();
        // A load error makes the view load its HTML again, which leaves a new loadDataWithBaseURL
        // record with the same data.
        client.onReceivedError(adView, -2, "offline", null);
        assertNotSame(first, web.getLastLoadDataWithBaseURL());
        assertEquals("<p>ad</p>", web.getLastLoadDataWithBaseURL().data);
    }
}
