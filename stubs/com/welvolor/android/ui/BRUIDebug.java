package com.welvolor.android.ui;

import com.welvolor.android.utils.BRLogger;

import java.util.Arrays;

/**
 * STAND-IN (BR channel SDK): its debug log.
 */
public class BRUIDebug {
    private static final BRUIDebug instance = new BRUIDebug();

    public static BRUIDebug getInstance() {
        return instance;
    }

    public void log(Object[] values) {
        BRLogger.d("debug %s", Arrays.toString(values));
    }
}
