/*
 * A one-method callback that reports a finished logout and carries no data.
 */
package com.talnerix.pubsdk.base.callback;

public interface LogoutCallback {
    void logoutSuccess();
}
