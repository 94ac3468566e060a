/*
 * Reports the app's package name, and the versionName of the app or of any other installed
 * package, through the PackageManager.
 */
package com.calrizo.utils;

import android.content.Context;

public class CalrizoPackageUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /** versionName of an installed package, "" when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        try {
            // versionName is null when the package declares none, and that case also gives "".
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
