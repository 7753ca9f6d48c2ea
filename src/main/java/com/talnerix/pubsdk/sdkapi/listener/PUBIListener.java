/*
 * The game's listener for init, login, logout and pay outcomes. onCustomResult carries any other
 * result as a code and a message.
 */
package com.talnerix.pubsdk.sdkapi.listener;

/**
 * The game's listener for the publisher SDK's results.
 */
public interface PUBIListener {
    void onInitSuccess();

    void onInitFailed(String msg);

    void onLoginSuccess(String token);

    void onLoginFailed(String msg);

    void onLogoutSuccess();

    void onPaySuccess();

    void onPayFailed();

    void onCustomResult(int code, String msg);
}
