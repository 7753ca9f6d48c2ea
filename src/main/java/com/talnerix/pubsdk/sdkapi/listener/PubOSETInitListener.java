/*
 * Result of initialising the ad plugin.
 */
package com.talnerix.pubsdk.sdkapi.listener;

public interface PubOSETInitListener {
    void onSuccess();

    void onError(String message);
}
