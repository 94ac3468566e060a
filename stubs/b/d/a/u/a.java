package b.d.a.u;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

/**
 * Stand-in for ByteDance AppLog's auto-track hooks (obfuscated b.d.a.u.a, not served), called at
 * the top of click and URL handlers: the tracking service is not rebuilt, each hook logs the event.
 */
public class a {

    private static final String TAG = "AppLog";

    public static void c(WebView webView, String url) {
        Log.d(TAG, "url " + url);
    }

    public static void d(DialogInterface dialog, int which) {
        Log.d(TAG, "dialog click " + which);
    }

    public static void e(View view) {
        Log.d(TAG, "click " + view);
    }
}
