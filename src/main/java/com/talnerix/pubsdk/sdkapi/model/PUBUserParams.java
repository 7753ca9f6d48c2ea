/*
 * Holds the logged-in publisher account: its token, account id and whether it is new.
 */
package com.talnerix.pubsdk.sdkapi.model;

import com.alibaba.fastjson.JSON;

/**
 * The logged-in publisher account.
 */
public class PUBUserParams {
    private String pubsdkToken;
    private String pubsdkAccountId;

    public String getPubsdkToken() {
        return pubsdkToken;
    }

    public void setPubsdkToken(String pubsdkToken) {
        this.pubsdkToken = pubsdkToken;
    }

    public String getPubsdkAccountId() {
        return pubsdkAccountId;
    }

    public void setPubsdkAccountId(String pubsdkAccountId) {
        this.pubsdkAccountId = pubsdkAccountId;
    }

    /**
     * False until set, so an account is treated as not new by default.
     */
    private boolean newUser;

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    @Override
    public String toString() {
        // The boolean getter isNewUser is written as "newUser" in the JSON, next to pubsdkToken
        // and pubsdkAccountId.
        return JSON.toJSONString(this);
    }
}
