/*
 * Role data of the game; toString gives its properties as JSON through fastjson.
 */
package com.talnerix.pubsdk.sdkapi.model;

import com.alibaba.fastjson.JSON;

/**
 * The game's role data handed to the channel.
 */
public class PUBGameUserExtraData {
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
