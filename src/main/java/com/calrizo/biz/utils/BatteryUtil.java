/*
 * Reads battery status and charge level from the sticky battery broadcast. It falls back to
 * unknown or -1 when the context or the extras are missing.
 */
package com.calrizo.biz.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Battery state from the sticky ACTION_BATTERY_CHANGED broadcast. */
public class BatteryUtil {

    private static Intent batteryIntent(Context context) {
        // A null receiver only returns the current sticky intent, so nothing is registered that
        // would need unregistering.
        return context == null ? null : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** BatteryManager.BATTERY_STATUS_* (1 unknown when not known). */
    public static int getBatteryStatus(Context context) {
        Intent intent = batteryIntent(context);
        return intent == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    /** Charge in percent, -1 when not known. */
    public static int getBatteryPower(Context context) {
        Intent intent = batteryIntent(context);
        if (intent == null) {
            return -1;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 of scale 50 gives 90. Integer division truncates, so 199 of 200
        // gives 99, and a scale of 0 is refused.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
