package com.welvolor.android.platform;

import android.app.Application;

/**
 * STAND-IN for the BR channel SDK's base Application (the channel SDK can't be had here).
 */
public class BRCApplication extends Application {
    public BRCApplication() {
    }

    public BRCApplication(int flags) {
    }
}
