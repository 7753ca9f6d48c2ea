/*
 * A callback that hands back the emulator check's raw property text.
 */
package com.talnerix.pubsdk.base.emulatorcheck;

public interface EmulatorCheckCallback {
    /**
     * Gets the build properties that were read, whatever the verdict.
     */
    void findEmulator(String emulatorInfo);
}
