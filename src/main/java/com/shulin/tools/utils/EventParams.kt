/*
 * Puts the platform, the device model and the current epoch milliseconds into the event JSON,
 * overwriting those keys.
 */
package com.shulin.tools.utils

import android.os.Build
import org.json.JSONObject

/** Parameters every analytics event carries. */
object EventParams {
    fun addCommon(json: JSONObject) {
        json.put("platform", "android")
        json.put("model", Build.MODEL)
        json.put("time", System.currentTimeMillis())
    }
}
