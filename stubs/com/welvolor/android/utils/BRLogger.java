package com.welvolor.android.utils;

import android.util.Log;

/**
 * STAND-IN (BR channel SDK): its log.
 */
public class BRLogger {
    private static final String TAG = "BRSdk";

    public static void d(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void w(Throwable e) {
        Log.w(TAG, e);
    }
}
