package com.talnerix.pubsdk.sdkapi.model;

import com.alibaba.fastjson.JSON;

/**
 * What the game asks to share.
 */
public class PUBShareParams {
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
