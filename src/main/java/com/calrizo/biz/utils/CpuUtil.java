package com.calrizo.biz.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuUtil {

    public static int getCpuNumber() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Maximum frequency of cpu0 in kHz, 0 when the kernel does not tell. */
    public static long getCpuFrequency() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
