/*
 * Callback contract reporting whether initialization succeeded, with a message on failure.
 */
package com.talnerix.pubsdk.base.callback;

public interface InitCallback {

    void InitSucc();

    void InitFailed(String msg);
}
