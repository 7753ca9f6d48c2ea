/*
 * Result of a one-tap login: a token, a cancel or a failure.
 */
package com.talnerix.pubsdk.thirdsdk.onelogin.callback;

public interface OneKeyLoginCallback {
    void loginSuccess(String token);

    void loginCancel(String msg);

    void loginFailed(String msg);
}
