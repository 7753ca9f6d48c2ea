/*
 * Gets every platform result as a code with a message.
 */
package com.talnerix.pubsdk.sdkapi.listener;

/**
 * Gets every result code the platform reports (19001 init success, 19004 login success, ...).
 */
public interface PUBISDKListener {
    void onResult(int code, String msg);
}
