package com.welvolor.android.core;

/**
 * STAND-IN (BR channel SDK): the channel's packaged settings. The stand-in ships none, so every
 * lookup gives the caller's default, and the debug overlay is off.
 */
public class SdkConfigProvider {

    public static <T> T getSdkConfig(String name, T defaultVal) {
        return defaultVal;
    }

    public static <T> T getSdkChannel(String name, T defaultVal) {
        return defaultVal;
    }

    public static <T> T getEnvironment(String name, T defaultVal) {
        return defaultVal;
    }

    public static boolean isOverlayEnabled() {
        return false;
    }
}
