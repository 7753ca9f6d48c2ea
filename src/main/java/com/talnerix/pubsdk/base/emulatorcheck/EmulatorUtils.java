/*
 * Gives three separate emulator tests that share no state. isEmulator matches build fields against
 * known emulator strings and falls back to the network operator name. checkCpu scans /proc/cpuinfo
 * for Intel or AMD, and checkAbi looks at the reported ABIs. Each returns at its first match, and
 * the caller decides how to combine them.
 */
package com.talnerix.pubsdk.base.emulatorcheck;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Emulator signs in the build fingerprint and model, the network operator and the CPU.
 */
public class EmulatorUtils {

    public static boolean isEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        // Any single match decides. The fingerprint tests ignore case, but the model,
        // manufacturer, brand and device tests are case-sensitive.
        if (fingerprint.startsWith("generic") || fingerprint.toLowerCase(Locale.ROOT).contains("vbox")
                || fingerprint.toLowerCase(Locale.ROOT).contains("test-keys")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reached only when no build field matched; a missing telephony service gives false, not
        // true.
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }

    /**
     * Phones run ARM cores; an Intel or AMD CPU in /proc/cpuinfo means a PC emulator.
     */
    public static boolean checkCpu() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase(Locale.ROOT);
                // A match anywhere in any line counts, not just in the vendor or model lines.
                if (lower.contains("intel") || lower.contains("amd")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The same from the ABIs the system reports.
     */
    public static boolean checkAbi() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }
}
