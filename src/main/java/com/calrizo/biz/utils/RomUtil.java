/*
 * Reports ROM details in two ways: app version names looked up through CalrizoPackageUtil, and
 * system properties read through SystemPropertyReader. Missing properties become empty strings.
 */
package com.calrizo.biz.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calrizo.biz.utils.system.SystemPropertyReader;
import com.calrizo.utils.CalrizoPackageUtil;

/** Versions of the vendor ROM, its app store and Huawei's services. */
public class RomUtil {

    /**
     * The keys are checked in this order, and the first with a non-empty value wins, so a device
     * that sets several reports the earliest.
     */
    private static final String[] UI_VERSION_KEYS = {"ro.build.version.emui", "ro.miui.ui.version.name",
            "ro.build.version.opporom", "ro.vivo.os.version", "ro.build.version.magic"};

    /** Version of the maker's app store, "" when there is none. */
    public static String getStoreVersion(Context context) {
        // A null manufacturer becomes empty and matches no maker. Lower-casing makes the substring
        // tests ignore case.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String store;
        // Each branch maps maker-name substrings to that maker's store package, and the first
        // matching branch wins.
        if (maker.contains("huawei") || maker.contains("honor")) {
            store = "com.huawei.appmarket";
        } else if (maker.contains("xiaomi")) {
            store = "com.xiaomi.market";
        } else if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            store = "com.heytap.market";
        } else if (maker.contains("vivo")) {
            store = "com.bbk.appstore";
        } else {
            // Unknown makers return empty without any package lookup.
            return "";
        }
        return CalrizoPackageUtil.getVersionName(context, store);
    }

    public static String getHmsVersion(Context context) {
        return CalrizoPackageUtil.getVersionName(context, "com.huawei.hwid");
    }

    public static String getHarmonyOsVersion() {
        return property("hw_sc.build.platform.version");
    }

    /** The first vendor UI version the system properties hold. */
    public static String getOsUiVersion() {
        for (String key : UI_VERSION_KEYS) {
            String value = property(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Turns a null property into an empty string, so callers never see null.
     */
    private static String property(String key) {
        String value = SystemPropertyReader.getInstance().getProperty(key);
        return value == null ? "" : value;
    }
}
