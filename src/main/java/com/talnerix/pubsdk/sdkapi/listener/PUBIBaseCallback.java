/*
 * Callback with a generic result on success or a message on failure.
 */
package com.talnerix.pubsdk.sdkapi.listener;

public interface PUBIBaseCallback {
    void onSuccess(Object result);

    void Failed(String msg);
}
