/*
 * Reads the screen's size, density and dpi from the system display metrics, and converts dp to
 * pixels.
 */
package com.calrizo.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen figures from the system display metrics. */
public class CalrizoDisplayUtil {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getDensityDpi() {
        return metrics().densityDpi;
    }

    public static int dp2px(int dp) {
        // At density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * metrics().density);
    }
}
