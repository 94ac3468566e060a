package cn.zalretro.adsuyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import cn.zalretro.adsuyi.internal.ui.ClickableAdView;
import cn.zalretro.adsuyi.internal.ui.HtmlAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InternalUiTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<View> clicks = new ArrayList<>();

    private void tapAndConfirm(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(clicks.isEmpty() && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmedTapGoesToTheRespondViewWithRetryTip() {
        ClickableAdView adView = new ClickableAdView(activity);
        Button button = new Button(activity);
        button.setOnClickListener(clicks::add);
        adView.addView(button);
        adView.setRespondClickView(button);
        adView.showRetryTip = true;
        activity.setContentView(adView);
        tapAndConfirm(adView);
        assertEquals(List.of(button), clicks);
        assertEquals("如果没有开始下载或安装，请再次点击!", ShadowToast.getTextOfLatestToast());
        clicks.clear();
        tapAndConfirm(adView);
        assertEquals(List.of(button), clicks);
    }

    @Test
    public void confirmedTapGoesToTheAdViewWithoutRespondView() {
        ClickableAdView adView = new ClickableAdView(activity);
        adView.setOnClickListener(clicks::add);
        activity.setContentView(adView);
        tapAndConfirm(adView);
        assertEquals(List.of(adView), clicks);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void htmlAdViewStaysPutShowsWhenLoadedAndReloadsOnError() {
        HtmlAdView adView = new HtmlAdView(activity);
        adView.loadHtml("<p>ad</p>");
        ShadowWebView web = shadowOf(adView);
        WebViewClient client = web.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(adView, "https://example.com/"));
        assertNull(web.getLastLoadedUrl());
        client.onPageFinished(adView, null);
        assertEquals(View.VISIBLE, adView.getVisibility());
        ShadowWebView.LoadDataWithBaseURL first = web.getLastLoadDataWithBaseURL();
        client.onReceivedError(adView, -2, "offline", null);
        assertNotSame(first, web.getLastLoadDataWithBaseURL());
        assertEquals("<p>ad</p>", web.getLastLoadDataWithBaseURL().data);
    }
}
