/*
 * Static helpers that collect telephony and network facts from system services. They return
 * defaults ("", 0 or "none") instead of failing when a service or permission is missing.
 * getDeviceIdForSlot checks the phone-state permission through hasPermission, and getDefaultSlot
 * supplies a slot that it can be given.
 */
package app.sdk.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/** Telephony facts for the device report. */
public class PhoneUtils {
    public static int getDefaultSlot(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later the slot belongs to the default subscription. A negative index, such
            // as when no subscription exists, falls through to slot 0.
            int slot = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultSubscriptionId());
            if (slot >= 0) {
                return slot;
            }
        }
        // Slot 0 is used below Q and whenever the lookup gives no valid slot.
        return 0;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so the result reflects what the app
        // itself was granted.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceIdForSlot(Context context, int slot) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // If the service is missing or READ_PHONE_STATE is not granted, the method returns ""
        // instead of calling into telephony.
        if (manager == null || !hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        // From M onward the id is read for the given slot. Older versions only offer the
        // single-slot call, which ignores slot.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? manager.getDeviceId(slot) : manager.getDeviceId();
    }

    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getSimOperator();
    }

    /** "wifi", "mobile", or "none" without a network. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing manager, no active network, and a network that is not connected all count as
        // "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
