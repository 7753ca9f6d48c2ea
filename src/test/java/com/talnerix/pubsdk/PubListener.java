/*
 * Records every callback of the SDK's game listener as one string in the shared results, in
 * arrival order, so tests can wait for or search entries. Each entry is the event name, then a
 * colon and the payload when there is one, for example "loginSuccess:" followed by the token.
 */
package com.talnerix.pubsdk;

import com.talnerix.SdkRun;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;

/**
 * The game's listener as a test sees it: every result recorded in order.
 */
public class PubListener implements IWGAMESDK.IWGAMESDKIListener {
    /**
     * The caller creates and reads this list; the listener only ever appends to it.
     */
    private final SdkRun.Results results;

    public PubListener(SdkRun.Results results) {
        this.results = results;
    }

    @Override
    public void onInitSuccess() {
        results.add("initSuccess");
    }

    @Override
    public void onInitFailed(String msg) {
        results.add("initFailed:" + msg);
    }

    @Override
    public void onLoginSuccess(String token) {
        results.add("loginSuccess:" + token);
    }

    @Override
    public void onLoginFailed(String msg) {
        results.add("loginFailed:" + msg);
    }

    @Override
    public void onLogoutSuccess() {
        results.add("logoutSuccess");
    }

    @Override
    public void onPaySuccess() {
        results.add("paySuccess");
    }

    @Override
    public void onPayFailed() {
        results.add("payFailed");
    }

    @Override
    public void onCustomResult(int code, String msg) {
        // Custom results carry no event name, only code and message: code 301 with message "x" is
        // recorded as "301:x".
        results.add(code + ":" + msg);
    }
}
