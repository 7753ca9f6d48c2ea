/*
 * A callback pair through which HTTP results reach callers such as ReportCount.
 */
package com.talnerix.pubsdk.base.net;

/**
 * Result of an HTTP call: onSuccObj gets the reply's "data" when its code is 0, onFailed the
 * message otherwise. Both run on the main thread.
 */
public interface AsyncCallback {
    void onSuccObj(Object obj);

    void onFailed(String msg);
}
