/*
 * Reports the data partition's total size in bytes, and returns 0 when StatFs cannot read it.
 */
package com.calrizo.biz.utils;

import android.os.Environment;
import android.os.StatFs;

public class DiskUtil {

    /** Total bytes of the data partition. */
    public static long getDiskSize() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
