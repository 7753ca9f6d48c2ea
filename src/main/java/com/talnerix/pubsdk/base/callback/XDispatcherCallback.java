/*
 * A one-method callback that carries a page's result code and message.
 */
package com.talnerix.pubsdk.base.callback;

/**
 * Result of a Barley page: a code (1 success, 0 failure or cancel, -1 not initialised) and a message.
 */
public interface XDispatcherCallback {
    void onFinished(int code, String msg);
}
