/*
 * Subclasses BRApplication and forwards attachBaseContext, onConfigurationChanged and onCreate to
 * the matching PUBSDK calls. Each forward runs after the superclass call, so the base application
 * is set up before PUBSDK sees the context, configuration or application.
 */
package com.talnerix.pubsdk.application;

import android.content.Context;
import android.content.res.Configuration;

import com.welvolor.android.BRApplication;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;

public class IWGAMESDKGApplication extends BRApplication {

	public IWGAMESDKGApplication() {
		super(0);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		PUBSDK.attachBaseContext(base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PUBSDK.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onCreate() {
	    super.onCreate();
	    PUBSDK.initApplication(this);
	}
}
