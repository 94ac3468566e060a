/*
 * Reads the Wi-Fi interface's hardware address in one of two ways: from the sysfs file, or through
 * NetworkInterface. Each way returns an uppercase string, or null on any failure.
 */
package app.sdk.core.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Locale;

/** The wlan0 MAC address, or null where the device has none. */
public class MacUtils {
    public static String getMacAddressForApi23() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"))) {
            String line = reader.readLine();
            // An empty file gives null. Otherwise the line is trimmed and uppercased with the
            // English locale, so the result does not depend on the device language.
            return line == null ? null : line.trim().toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMacAddressForApi24() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return null;
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two uppercase hex digits, with colons between bytes. For
                // example, bytes 0x0A and 0xFF give "0A:FF".
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return mac.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
