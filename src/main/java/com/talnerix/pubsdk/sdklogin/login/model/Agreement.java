/*
 * Holds two URL strings, hideUrl and userUrl, which LoginConfig exposes as its agreement section;
 * both stay null unless set.
 */
package com.talnerix.pubsdk.sdklogin.login.model;

public class Agreement {
    private String hideUrl ;
    private String userUrl ;

    public String getHideUrl() {
        return hideUrl;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setHideUrl(String hideUrl) {
        this.hideUrl = hideUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }
}
