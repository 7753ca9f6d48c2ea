/*
 * The contract for the results the game hears: init, login with zone, tunnel and token, logout,
 * pay, and any other result as a numeric code with a message.
 */
package com.talnerix.cpsdk.listener;

/**
 * The game's listener for the CP SDK's results.
 */
public interface CPIListener {
    void onInitSuccess();

    void onInitFailed(String msg);

    void onLoginSuccess(String zoneId, String tunnelId, String cpsdkToken);

    void onLogoutSuccess();

    void onPaySuccess();

    void onCustomResult(int code, String msg);
}
