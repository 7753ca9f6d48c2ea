/*
 * A singleton that answers every share request with a logged refusal. The one-argument form
 * forwards with no callback; the two-argument form reports failure with a fixed message when a
 * callback is given.
 */
package com.talnerix.cpsdk.plugin;

import com.talnerix.cpsdk.listener.CPShareCallBack;
import com.talnerix.cpsdk.model.CPShareParams;
import com.talnerix.pubsdk.base.log.Logger;

/**
 * Sharing. No share channel is built into this app: a share is refused.
 */
public class CPShare {
    private static final CPShare instance = new CPShare();

    public static CPShare getInstance() {
        return instance;
    }

    public void init() {
    }

    public void share(CPShareParams params) {
        share(params, null);
    }

    public void share(CPShareParams params, CPShareCallBack callBack) {
        Logger.d("CPShare", "no share channel for " + params);
        // A null callback is allowed, and then the refusal is only logged.
        if (callBack != null) {
            callBack.onShareFailed("当前渠道不支持分享");
        }
    }
}
