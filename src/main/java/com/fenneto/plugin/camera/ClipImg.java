/*
 * Keeps one ClipImg per Activity. getInstance reuses the held instance while the same Activity
 * asks, and builds a new one when a different Activity asks.
 */
package com.fenneto.plugin.camera;

import android.app.Activity;
import android.content.Intent;

/**
 * The game's picture picking and cropping. The game's activity hands it every activity result; no
 * pick is started from the Java side in this build, so none of them is its own.
 */
public class ClipImg {
    private static ClipImg instance;
    private final Activity activity;

    private ClipImg(Activity activity) {
        this.activity = activity;
    }

    public static ClipImg getInstance(Activity activity) {
        // Activities are compared by identity, so a recreated activity is a new object and gets a
        // fresh ClipImg, and the old activity is no longer held.
        if (instance == null || instance.activity != activity) {
            instance = new ClipImg(activity);
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
