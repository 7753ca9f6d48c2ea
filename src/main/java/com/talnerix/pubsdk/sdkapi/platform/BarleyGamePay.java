/*
 * Barley's pay plugin. Each pay call goes straight to the BarleyGameSDK singleton.
 */
package com.talnerix.pubsdk.sdkapi.platform;

import android.app.Activity;

import com.talnerix.pubsdk.sdkapi.channelapi.PUBIPay;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;

/**
 * Barley's pay plugin: hands each payment on to BarleyGameSDK.
 */
public class BarleyGamePay implements PUBIPay {

    /**
     * The activity is accepted but not kept.
     */
    public BarleyGamePay(Activity activity) {
    }

    @Override
    public void pay(PUBPayParams data) {
        BarleyGameSDK.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports false for every method name, so callers treat no optional method as supported.
        return false;
    }
}
