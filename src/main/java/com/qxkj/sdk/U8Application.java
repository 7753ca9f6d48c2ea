/*
 * Application subclass that runs the publisher SDK's hooks through super, then hands the same
 * moment to the CP SDK for attach, create and configuration change. Each override calls super
 * before its CPSDK twin, so the publisher layer is always set up first.
 */
package com.qxkj.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.pubsdk.application.IWGAMESDKGApplication;

/**
 * The game's Application: the publisher SDK's application (with the BR channel base) and the CP
 * SDK's application hooks.
 */
public class U8Application extends IWGAMESDKGApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CPSDK.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CPSDK.initApplication(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CPSDK.onConfigurationChanged(this, newConfig);
    }
}
