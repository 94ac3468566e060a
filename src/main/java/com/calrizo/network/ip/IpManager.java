/*
 * Finds the device's IPv6 address by walking the network interfaces, skipping any that is down or
 * loopback, and returning the first IPv6 address that is neither link-local nor site-local. One
 * shared instance serves every caller, and nothing is cached, so each call scans the interfaces
 * again.
 */
package com.calrizo.network.ip;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpManager {

    private static final IpManager INSTANCE = new IpManager();

    public static IpManager getInstance() {
        return INSTANCE;
    }

    /** The first global IPv6 address of an interface that is up, "" when there is none. */
    public String getIpv6() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet6Address && !address.isLinkLocalAddress() && !address.isSiteLocalAddress()) {
                        String host = address.getHostAddress();
                        // A scoped address prints with a zone, as in "2001:db8::1%wlan0"; cutting
                        // at '%' keeps "2001:db8::1".
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
