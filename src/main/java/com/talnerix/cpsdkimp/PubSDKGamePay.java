/*
 * A pay plugin that forwards each CPPayParams unchanged to the PubSDKGameSDK singleton, which
 * carries out the payment.
 */
package com.talnerix.cpsdkimp;

import android.app.Activity;

import com.talnerix.cpsdk.impl.CPIPay;
import com.talnerix.cpsdk.model.CPPayParams;

/**
 * The CP pay plugin: hands each payment on to the publisher SDK through PubSDKGameSDK.
 */
public class PubSDKGamePay implements CPIPay {

    public PubSDKGamePay(Activity activity) {
    }

    @Override
    public void pay(CPPayParams param) {
        PubSDKGameSDK.getInstance().pay(param);
    }
}
