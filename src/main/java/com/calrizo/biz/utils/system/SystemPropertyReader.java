/*
 * Holds one shared instance in a holder class and reads Android system properties by reflection,
 * returning null when the lookup fails or yields null.
 */
package com.calrizo.biz.utils.system;

import java.lang.reflect.Method;

public class SystemPropertyReader {


    public final static SystemPropertyReader getInstance() {
        return InstanceHolder.getInstance();
    }



    private SystemPropertyReader() {
    }


    /**
     * Reads a system property through the hidden android.os.SystemProperties class.
     */
    public String getProperty(String key) {
        String ret = null;
        Class c ;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object obj = get.invoke(null, key);
            if (obj != null) {
                ret = (String) obj;
            }
        } catch (Throwable e) {
        }
        return ret;
    }



    public static class InstanceHolder {
        private final static SystemPropertyReader instance = new SystemPropertyReader();

        public static
        SystemPropertyReader getInstance() {
            return instance;
        }
    }
}
