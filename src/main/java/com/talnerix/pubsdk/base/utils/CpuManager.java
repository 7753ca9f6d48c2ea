/*
 * A singleton that holds no state, so each getter reads its source anew on every call. File-based
 * figures go through firstLine, and any failure becomes "" instead of an exception. getCores is
 * the only getter that returns an int, the runtime's processor count.
 */
package com.talnerix.pubsdk.base.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Hardware figures for the device info sent with logs: CPU cores and top frequency (kHz), RAM from
 * /proc/meminfo (kB), and the data partition's total and free bytes. A figure that can't be read
 * is "".
 */
public class CpuManager {
    private static final CpuManager instance = new CpuManager();

    public static CpuManager getInstance() {
        return instance;
    }

    public int getCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public String getMaxCpuFreq() {
        return firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").trim();
    }

    public String getRamSize() {
        // "MemTotal:        3881212 kB"
        String[] parts = firstLine("/proc/meminfo").split("\\s+");
        return parts.length > 1 ? parts[1] : "";
    }

    public String totalRomSize() {
        try {
            // Any failure from StatFs, such as an unreadable path, becomes "".
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public String getFreeSpace() {
        try {
            return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
        } catch (Exception e) {
            return "";
        }
    }

    private static String firstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            return "";
        }
    }
}
