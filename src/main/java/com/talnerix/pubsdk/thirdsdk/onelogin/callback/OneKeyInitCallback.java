/*
 * Result of starting the one-tap login service.
 */
package com.talnerix.pubsdk.thirdsdk.onelogin.callback;

public interface OneKeyInitCallback {
    void initSuccess();

    void initFailed(String msg);
}
