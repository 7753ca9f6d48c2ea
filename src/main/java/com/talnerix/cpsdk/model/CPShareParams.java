/*
 * What the game shares; toString renders it as fastjson JSON for logging.
 */
package com.talnerix.cpsdk.model;

import com.alibaba.fastjson.JSON;

/**
 * What the game asks to share.
 */
public class CPShareParams {
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
