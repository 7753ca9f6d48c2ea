/*
 * Hooks a channel gets from the application proxy: create, base context attach, terminate and
 * configuration change.
 */
package com.talnerix.pubsdk.sdkapi.listener;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks of a channel, named by pub_application_proxy_name.
 */
public interface PUBIApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyTerminate();

    void onProxyConfigurationChanged(Configuration config);
}
