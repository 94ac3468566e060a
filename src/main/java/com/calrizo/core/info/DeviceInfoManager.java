/*
 * Singleton that reads device and network values from the system on each call, with no caching.
 * Permission-gated or failing reads return a fallback instead of throwing: "", a fixed MAC,
 * NETWORK_NONE, 0 or null.
 */
package com.calrizo.core.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/** The device values an ad request carries. */
public class DeviceInfoManager {

    /**
     * Codes returned by getNetwork.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();

    public static DeviceInfoManager getInstance() {
        return INSTANCE;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ID becomes "", so callers always get a non-null string.
        return id == null ? "" : id;
    }

    /** The vendor advertising id needs the vendors' identifier service, which this SDK does not hold. */
    public String getOaid() {
        return "";
    }

    /** The vendor's app-scoped id, from the same identifier service as the OAID. */
    public String getVaid() {
        return "";
    }

    /** IMEI where the system still gives it (below Android 10, with READ_PHONE_STATE), else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        // The permission is checked before getDeviceId is called; the catch also covers a failing
        // telephony lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The wlan0 hardware address, or the system's fixed stand-in when it is hidden. */
    public String getMac(Context context) {
        try {
            // getByName returns null when the device has no wlan0 interface.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null && address.length > 0) {
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two lowercase hex digits joined by colons; Formatter
                    // treats a Byte at byte width, so -1 prints as "ff", not as a sign-extended
                    // int.
                    mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when there is no interface, no address or an exception.
        return "02:00:00:00:00:00";
    }

    /** NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE. */
    public int getNetwork(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network, or one not connected, counts as none.
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            // Any connected type other than Wi-Fi, Ethernet included, is reported as mobile.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
        } catch (Exception e) {
            return NETWORK_NONE;
        }
    }

    public String getVendor() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public double getLongitude(Context context) {
        Location location = lastLocation(context);
        // 0 stands for "no location" and cannot be told apart from a real 0 coordinate.
        return location == null ? 0 : location.getLongitude();
    }

    public double getLatitude(Context context) {
        Location location = lastLocation(context);
        return location == null ? 0 : location.getLatitude();
    }

    /** 2 for a tablet (large screen or more), 1 for a phone. */
    public int getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The masked size is SMALL, NORMAL, LARGE or XLARGE; LARGE and XLARGE give 2, and the
        // rest, including UNDEFINED, give 1.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    @SuppressLint("MissingPermission")
    private Location lastLocation(Context context) {
        // Only the coarse-location permission is checked, which is enough for the network provider
        // used below.
        if (!granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        try {
            // getLastKnownLocation may return null when no fix is cached.
            return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
