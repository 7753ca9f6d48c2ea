/*
 * Scores four separate signs of an emulator: the hardware, board and product names matched against
 * fixed substrings, and a missing light sensor. Each sign adds one to the score. The callback
 * receives the lower-cased values and the score, and two or more signs give true.
 */
package com.talnerix.pubsdk.base.emulatorcheck;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.Locale;

/**
 * Emulator check from the build properties and the sensors: an emulator's hardware or board is
 * one of the virtual ones, or it has no light sensor. The verdict is true when two signs agree.
 */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil instance = new EmulatorCheckUtil();

    public static EmulatorCheckUtil getSingleInstance() {
        return instance;
    }

    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        // String.valueOf turns a null Build field into "null", so toLowerCase cannot throw; the
        // ROOT locale keeps the matching the same under every language setting.
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase(Locale.ROOT);
        String board = String.valueOf(Build.BOARD).toLowerCase(Locale.ROOT);
        String flavor = String.valueOf(Build.PRODUCT).toLowerCase(Locale.ROOT);
        int suspect = 0;
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")
                || hardware.contains("ttvm") || hardware.contains("nox")) {
            suspect++;
        }
        if (board.contains("android") || board.contains("goldfish") || board.contains("unknown")) {
            suspect++;
        }
        if (flavor.contains("sdk") || flavor.contains("vbox") || flavor.contains("emulator")) {
            suspect++;
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A null SensorManager counts as a missing sensor, so a device without the sensor service
        // also gets the point.
        if (sm == null || sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            suspect++;
        }
        if (callback != null) {
            callback.findEmulator("hardware=" + hardware + ",board=" + board + ",product=" + flavor + ",suspect=" + suspect);
        }
        // Example: board "unknown" plus no light sensor scores 2, which gives true; a single sign
        // scores 1, which gives false.
        return suspect >= 2;
    }
}
