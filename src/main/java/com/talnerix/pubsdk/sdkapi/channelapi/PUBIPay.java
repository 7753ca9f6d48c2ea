/*
 * Plugin contract for payment; pay plugins have PLUGIN_TYPE 2.
 */
package com.talnerix.pubsdk.sdkapi.channelapi;

import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;

public interface PUBIPay extends PUBIPlugin {
    int PLUGIN_TYPE = 2;

    void pay(PUBPayParams data);
}
