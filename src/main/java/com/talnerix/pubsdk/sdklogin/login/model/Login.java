/*
 * Single-flag section exposed by LoginConfig.getLogin; bindMobilePage reads false unless it is
 * set.
 */
package com.talnerix.pubsdk.sdklogin.login.model;

public class Login {
    private boolean bindMobilePage ;

    public boolean isBindMobilePage() {
        return bindMobilePage;
    }

    public void setBindMobilePage(boolean bindMobilePage) {
        this.bindMobilePage = bindMobilePage;
    }
}
