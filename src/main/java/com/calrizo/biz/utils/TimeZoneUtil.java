/*
 * Returns the ID of the device's current default time zone.
 */
package com.calrizo.biz.utils;

import java.util.TimeZone;

public class TimeZoneUtil {

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
