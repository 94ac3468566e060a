package com.calrizo.biz.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** The device's boot and system-update marks. */
public class CalrizoNativeDetiveUtil {

    private static final CalrizoNativeDetiveUtil INSTANCE = new CalrizoNativeDetiveUtil();

    public static CalrizoNativeDetiveUtil getInstance() {
        return INSTANCE;
    }

    /** The kernel's id of the current boot, "" when unreadable. */
    public String getBootMark() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/sys/kernel/random/boot_id"))) {
            String id = reader.readLine();
            return id == null ? "" : id.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** When the system was last updated: the change time of /data/data in seconds, "" when unknown. */
    public String getUpdateMark() {
        long modified = new File("/data/data").lastModified();
        return modified > 0 ? String.valueOf(modified / 1000) : "";
    }
}
