/*
 * Reads the WebView user agent once and caches it; getUserAgent is synchronized so concurrent
 * first calls do the read only once.
 */
package com.calrizo.core.info;

import android.webkit.WebSettings;

import com.calrizo.CalrizoSDK;

/** The WebView user agent, read once. */
public class UserAgentManager {

    private static final UserAgentManager INSTANCE = new UserAgentManager();
    private String userAgent;

    public static UserAgentManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getUserAgent() {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(CalrizoSDK.getInstance().getContext());
            } catch (Exception e) {
                // On any exception, falls back to the http.agent system property or ""; the
                // fallback is cached too and the read is never retried.
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }
}
