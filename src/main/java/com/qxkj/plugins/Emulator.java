/*
 * A singleton that answers whether the device is an emulator by asking the SDK's base utilities.
 */
package com.qxkj.plugins;

import android.content.Context;

import com.talnerix.pubsdk.base.SDKBaseUtils;

/**
 * Whether the game runs on an emulator, as the SDK's checks found.
 */
public class Emulator {
    private static final Emulator instance = new Emulator();

    public static Emulator getInstance() {
        return instance;
    }

    public boolean isEmulator(Context context) {
        // The SDK reports its finding as text. Only exactly "1" counts, so null or any other value
        // gives false.
        return "1".equals(SDKBaseUtils.getInstance().isEmulator());
    }
}
