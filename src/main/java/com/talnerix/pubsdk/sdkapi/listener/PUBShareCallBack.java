/*
 * Result of a share request, with a message on failure.
 */
package com.talnerix.pubsdk.sdkapi.listener;

public interface PUBShareCallBack {
    void onShareSuccess();

    void onShareFailed(String msg);
}
