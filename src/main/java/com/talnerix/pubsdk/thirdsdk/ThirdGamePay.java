/*
 * Pay plugin for the BR channel. Each pay call goes to the ThirdGameSDK singleton.
 */
package com.talnerix.pubsdk.thirdsdk;

import android.app.Activity;

import com.talnerix.pubsdk.sdkapi.channelapi.PUBIPay;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;

/**
 * The BR channel's pay plugin: hands each payment on to ThirdGameSDK.
 */
public class ThirdGamePay implements PUBIPay {

    /**
     * The activity is accepted but not kept.
     */
    public ThirdGamePay(Activity activity) {
    }

    @Override
    public void pay(PUBPayParams data) {
        ThirdGameSDK.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports false for every method name.
        return false;
    }
}
