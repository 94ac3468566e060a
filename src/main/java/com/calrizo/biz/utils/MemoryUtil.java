/*
 * Reads total device RAM through ActivityManager, and returns 0 when the context or the service is
 * missing.
 */
package com.calrizo.biz.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {

    /** Total RAM in bytes, 0 when not known. */
    public static long getMemorySize(Context context) {
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills info in place, and only totalMem is read from it.
        manager.getMemoryInfo(info);
        return info.totalMem;
    }
}
