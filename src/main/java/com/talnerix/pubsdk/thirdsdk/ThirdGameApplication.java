/*
 * Implements the application lifecycle listener with empty bodies, so the proxy create, attach,
 * terminate and configuration-change events pass through with no work done for this channel.
 */
package com.talnerix.pubsdk.thirdsdk;

import android.content.Context;
import android.content.res.Configuration;

import com.talnerix.pubsdk.sdkapi.listener.PUBIApplicationListener;

public class ThirdGameApplication implements PUBIApplicationListener {

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {

    }
}
