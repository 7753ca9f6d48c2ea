/*
 * Connects one-tap login to LoginManager. JGuangInit starts JGuangServer and records in
 * LoginManager whether one-tap login is usable. JGuangLogin shows the one-tap login with the user
 * protocol and privacy links. It reports success with the token, or a cancel or failure with a
 * message, back to LoginManager together with the same activity. Init should finish before login
 * is offered, because LoginManager keeps the init flag.
 */
package com.talnerix.pubsdk.thirdsdk.onelogin;

import android.app.Activity;

import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.thirdsdk.onelogin.callback.OneKeyInitCallback;
import com.talnerix.pubsdk.thirdsdk.onelogin.callback.OneKeyLoginCallback;
import com.talnerix.pubsdk.thirdsdk.onelogin.jguang.JGuangServer;

/**
 * One-tap login, called by name from LoginManager: runs JGuangServer and reports to LoginManager.
 */
public class OneKeyLogin {

    public void JGuangInit(Activity activity) {
        // Both outcomes set the flag, so a failed init clears any earlier true value.
        JGuangServer.getInstance().init(activity, new OneKeyInitCallback() {
            @Override
            public void initSuccess() {
                LoginManager.getInstance().setOnekeyLoginInit(true);
            }

            @Override
            public void initFailed(String msg) {
                LoginManager.getInstance().setOnekeyLoginInit(false);
            }
        });
    }

    /**
     * The activity is final so the callbacks can hand it to LoginManager.
     */
    public void JGuangLogin(final Activity activity, String userProtocolUrl, String privacyUrl) {
        JGuangServer.getInstance().login(activity, userProtocolUrl, privacyUrl, new OneKeyLoginCallback() {
            @Override
            public void loginSuccess(String token) {
                // The one-tap token goes to LoginManager, which carries the login on.
                LoginManager.getInstance().OnekeyLoginSuccess(activity, token);
            }

            @Override
            public void loginCancel(String msg) {
                // Cancel and failure are kept apart so LoginManager can treat a user cancel
                // differently from an error.
                LoginManager.getInstance().OnekeyLoginCancel(activity, msg);
            }

            @Override
            public void loginFailed(String msg) {
                LoginManager.getInstance().OnekeyLoginFailed(activity, msg);
            }
        });
    }
}
