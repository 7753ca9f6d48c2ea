/*
 * init starts no analytics reporting here, and setProcessEvent ignores its flag.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.talnerix.pubsdk.base.log.Logger;

/**
 * STAND-IN for the analytics service's configuration entry point, which can't be had here. It
 * only keeps and logs what the app sets.
 */
public class UMConfigure {
    private static String appKey;
    private static boolean policyGranted;

    public static void preInit(Context context, String key, String channel) {
        appKey = key;
        Logger.d("UMConfigure", "preInit " + key);
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
        Logger.d("UMConfigure", "init " + key + " granted=" + policyGranted);
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    public static void setProcessEvent(boolean enable) {
    }
}
