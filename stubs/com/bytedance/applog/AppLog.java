package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for ByteDance AppLog (com.bytedance.applog, not served): the analytics service is not
 * rebuilt; each event is logged under the tag "AppLog".
 */
public class AppLog {

    public static void onEventV3(String event, JSONObject params) {
        Log.d("AppLog", event + " " + params);
    }
}
