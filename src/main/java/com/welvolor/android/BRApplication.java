/*
 * Application subclass that routes base-context attachment, app creation and configuration changes
 * through BRSdkApi before the parent class sees them, and gives subclasses typed config lookups.
 */
package com.welvolor.android;

import android.content.Context;
import android.content.res.Configuration;

import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.core.SdkConfigProvider;
import com.welvolor.android.platform.BRCApplication;
import com.welvolor.android.ui.BRUIDebug;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.ContextInjector;

public class BRApplication extends BRCApplication {

    public BRApplication() {
    }

    public BRApplication(int i) {
        super(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // ContextInjector receives the raw base context, while the parent receives whatever
        // context BRSdkApi.onAttach returns in its place.
        ContextInjector.getInstance().attach(base);
        super.attachBaseContext(BRSdkApi.getInstance().onAttach(base));
    }

    /**
     * Each lookup forwards to SdkConfigProvider with a caller-chosen default, and T is inferred
     * from that default.
     */
    protected <T> T getSdkConfig(String name, T defaultVal) {
        return SdkConfigProvider.getSdkConfig(name, defaultVal);
    }

    protected <T> T getSdkChannel(String name, T defaultVal) {
        return SdkConfigProvider.getSdkChannel(name, defaultVal);
    }

    protected <T> T getEnvironment(String name, T defaultVal) {
        return SdkConfigProvider.getEnvironment(name, defaultVal);
    }

    @Override
    public void onCreate() {
        // The SDK is told about the app before the parent's onCreate runs.
        BRSdkApi.getInstance().onAppCreate(this);
        super.onCreate();
        BRLogger.d("");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BRSdkApi.getInstance().onConfiguration(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        BRUIDebug.getInstance().log(new Object[]{""});
        super.onTerminate();
    }
}
