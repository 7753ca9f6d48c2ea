/*
 * Holds a remembered Barley account: its token, id and name.
 */
package com.talnerix.pubsdk.sdkapi.model;

import com.alibaba.fastjson.JSON;

/**
 * A remembered Barley account as older versions stored it under "iwuser".
 */
public class BarleyUserParams {
    private String pubToken;
    private String pubAccountId;
    private String pubAccountName;

    public String getPubToken() {
        return pubToken;
    }

    public void setPubToken(String pubToken) {
        this.pubToken = pubToken;
    }

    public String getPubAccountId() {
        return pubAccountId;
    }

    public void setPubAccountId(String pubAccountId) {
        this.pubAccountId = pubAccountId;
    }

    public String getPubAccountName() {
        return pubAccountName;
    }

    public void setPubAccountName(String pubAccountName) {
        this.pubAccountName = pubAccountName;
    }

    @Override
    public String toString() {
        // fastjson writes the three getter-backed fields, pubToken, pubAccountId and
        // pubAccountName. Null fields are left out by default.
        return JSON.toJSONString(this);
    }
}
