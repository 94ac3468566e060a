package cn.zalretro.adsuyi.internal.ui;

import android.content.Context;
import android.webkit.WebView;

/** An HTML ad: it stays hidden until its page has loaded, and never navigates away. */
public class HtmlAdView extends WebView {

    private String html;

    public HtmlAdView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
        setWebViewClient(new HtmlAdViewClient(this));
    }

    static String getHtml(HtmlAdView htmlAdView) {
        return htmlAdView.html;
    }

    public void loadHtml(String html) {
        this.html = html;
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    void onPageLoaded(WebView view, String url) {
        setVisibility(VISIBLE);
    }
}
