/*
 * Static wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message logs as "null" instead of throwing.
 */
package com.talnerix.pubsdk.base.log;

import android.util.Log;

/**
 * SDK log output through android.util.Log, under one default tag when none is given.
 */
public class Logger {
    private static final String TAG = "TalnerixSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    /**
     * Writes the text as-is at debug level under the default tag; it is not pretty-printed.
     */
    public static void json(String json) {
        Log.d(TAG, String.valueOf(json));
    }
}
