/*
 * Result of the ad unit lookup: the unit id, or a code and message.
 */
package com.talnerix.pubsdk.sdkapi.listener;

/**
 * Result of the ad unit lookup.
 */
public interface PubOSETAdListener {
    void onSuccess(String adUnitId);

    void onFailed(int code, String msg);
}
