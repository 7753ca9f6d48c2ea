package com.welvolor.android.bean;

/**
 * STAND-IN (BR channel SDK): the signed-in channel user.
 */
public class BRSdkUser {
    private final String uid;
    private final String token;

    public BRSdkUser(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
