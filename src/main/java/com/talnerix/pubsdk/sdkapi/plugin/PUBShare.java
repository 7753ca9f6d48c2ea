/*
 * Sharing entry point as a singleton. Every share request is logged and answered with a failure,
 * and init does nothing.
 */
package com.talnerix.pubsdk.sdkapi.plugin;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.listener.PUBShareCallBack;
import com.talnerix.pubsdk.sdkapi.model.PUBShareParams;

/**
 * Sharing. No share channel is built into this app: a share is refused.
 */
public class PUBShare {
    private static final PUBShare instance = new PUBShare();

    public static PUBShare getInstance() {
        return instance;
    }

    public void init() {
    }

    public void share(PUBShareParams params) {
        // With no callback, the share is only logged.
        share(params, null);
    }

    public void share(PUBShareParams params, PUBShareCallBack callBack) {
        Logger.d("PUBShare", "no share channel for " + params);
        // The failure goes only to a non-null callback, and it is reported synchronously on the
        // caller's thread.
        if (callBack != null) {
            callBack.onShareFailed("当前渠道不支持分享");
        }
    }
}
