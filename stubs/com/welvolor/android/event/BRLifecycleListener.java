package com.welvolor.android.event;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * STAND-IN (BR channel SDK): activity lifecycle plus the results the channel needs.
 */
public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfiguration(Configuration newConfig);
}
