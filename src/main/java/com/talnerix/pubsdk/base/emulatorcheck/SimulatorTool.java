/*
 * Counts how many paths in a fixed list exist on the device and returns true when the count
 * reaches the caller's threshold.
 */
package com.talnerix.pubsdk.base.emulatorcheck;

import android.content.Context;

import java.io.File;

/**
 * Emulator check from the files that emulators (QEMU, BlueStacks, Nox, MuMu, LDPlayer) leave on
 * the device.
 */
public class SimulatorTool {
    private static final String[] FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/system/bin/nox-prop", "/system/bin/androVM-prop",
            "/data/.bluestacks.prop", "/system/bin/ldinit", "/system/bin/nemuVM-prop"};
    private static final SimulatorTool instance = new SimulatorTool();

    public static SimulatorTool instance() {
        return instance;
    }

    /**
     * @param minHits how many of the files must exist; 0 or less counts as 1
     */
    public boolean simulator(Context context, int minHits) {
        int hits = 0;
        // Every path is checked, even after the threshold is already met.
        for (String path : FILES) {
            if (new File(path).exists()) {
                hits++;
            }
        }
        // Example: minHits 0 becomes 1, so any one file gives true; minHits 3 with two files
        // present gives false.
        return hits >= Math.max(1, minHits);
    }
}
