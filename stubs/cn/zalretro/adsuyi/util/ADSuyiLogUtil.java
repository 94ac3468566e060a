package cn.zalretro.adsuyi.util;

import android.util.Log;

/** Stand-in for ADSuyi's (outside, not served) log util. */
public class ADSuyiLogUtil {

    public static void d(String msg) {
        Log.d("ADSuyi", msg);
    }
}
