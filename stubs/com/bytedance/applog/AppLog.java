package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for ByteDance AppLog (com.bytedance.applog, not served; the app's obfuscated b.d.a.a.a):
 * the analytics service is not rebuilt; each event is logged under the tag "AppLog", and the device
 * gets its id at the first ask.
 */
public class AppLog {
    private static String did;

    public static void onEventV3(String event, JSONObject params) {
        Log.d("AppLog", event + " " + params);
    }

    /** The id AppLog's service gives this device. */
    public static synchronized String getDid() {
        if (did == null) did = UUID.randomUUID().toString();
        return did;
    }
}
