/*
 * The contract for the application-level moments a plugin hears: attaching the base context,
 * create, and configuration change, each reached through a proxy.
 */
package com.talnerix.cpsdk.listener;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application hooks of a CP plugin, named by cp_application_proxy_name.
 */
public interface CPIApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration config);
}
