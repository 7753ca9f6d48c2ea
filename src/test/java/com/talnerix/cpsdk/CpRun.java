/*
 * Builds a Robolectric FragmentActivity, registers a CPIListener that turns each CP SDK callback
 * into a text entry in the inherited results, calls CPSDK.init on it and returns only once
 * "initSuccess" has been recorded. It uses the one-argument GameRun constructor, which marks
 * privacy as agreed without starting the publisher SDK itself. cpLogin calls CPSDK.login and then
 * reuses GameRun's startedLogin and passwordLogin on the screen that call opens.
 */
package com.talnerix.cpsdk;

import android.support.v4.app.FragmentActivity;

import com.talnerix.SdkRun;
import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.pubsdk.GameRun;
import com.talnerix.pubsdk.sdklogin.login.LoginActivity;

import org.robolectric.Robolectric;

/**
 * A game activity with the CP SDK initialised through its plugins, its results recorded in order.
 */
public class CpRun extends GameRun {
    public CpRun() throws Exception {
        super(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // The listener is set before init so that the init result cannot arrive unheard.
        CPSDK.setSDKListener(listener(results));
        CPSDK.init(game);
        results.await("initSuccess");
    }

    public static CPIListener listener(SdkRun.Results results) {
        return new CPIListener() {
            @Override
            public void onInitSuccess() {
                results.add("initSuccess");
            }

            @Override
            public void onInitFailed(String msg) {
                results.add("initFailed:" + msg);
            }

            @Override
            public void onLoginSuccess(String zoneId, String tunnelId, String cpsdkToken) {
                // The three values are joined with colons, so "loginSuccess:z1:t1:abc" carries the
                // token after the third colon.
                results.add("loginSuccess:" + zoneId + ":" + tunnelId + ":" + cpsdkToken);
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
            public void onCustomResult(int code, String msg) {
                results.add(code + ":" + msg);
            }
        };
    }

    /** CPSDK.login() and a password login on the screen it opens. */
    public LoginActivity cpLogin(String name, String pass) throws Exception {
        CPSDK.login();
        return passwordLogin(startedLogin(), name, pass);
    }
}
