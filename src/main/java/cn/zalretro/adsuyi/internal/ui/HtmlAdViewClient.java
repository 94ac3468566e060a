/*
 * Keeps an HTML ad's WebView on its own content. It blocks every navigation, tells the ad view
 * when a page finishes loading, and reloads the ad's HTML whenever a load error is reported.
 */
package cn.zalretro.adsuyi.internal.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import b.d.a.u.a;

/**
 * html广告的WebViewClient
 * 拦截页面跳转
 */
public class HtmlAdViewClient extends WebViewClient {

    public final HtmlAdView htmlAdView;

    public HtmlAdViewClient(HtmlAdView htmlAdView) {
        super();
        this.htmlAdView = htmlAdView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //拦截url跳转
        a.c(view, url);
        // Returning true stops the WebView from following the URL, so the ad page stays in place.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The ad view is notified only after the base class has finished its own handling.
        htmlAdView.onPageLoaded(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        //出错时重新加载html
        htmlAdView.loadHtml(HtmlAdView.getHtml(htmlAdView));
    }
}
