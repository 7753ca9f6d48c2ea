/*
 * Role data whose toString is its fastjson serialization, so logs show it as JSON.
 */
package com.talnerix.cpsdk.model;

import com.alibaba.fastjson.JSON;

/**
 * The game's role data.
 */
public class CPGameUserExtraData {
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
