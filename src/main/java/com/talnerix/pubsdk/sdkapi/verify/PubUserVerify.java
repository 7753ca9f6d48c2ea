/*
 * Exchanges a channel's login result for a publisher account. It takes the channel's JSON, adds
 * the channel id, ad id, device id and the platform's third-party extension, and posts it to the
 * publisher server's channel login path. The answer goes to the given AsyncCallback.
 */
package com.talnerix.pubsdk.sdkapi.verify;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;

/**
 * Checks a channel's login token with the publisher server, which answers with the publisher
 * account (pubsdkToken, pubsdkAccountId, newUser).
 */
public class PubUserVerify {

    /**
     * @param channelInfo the channel's login result as JSON, e.g. {"token": ...}
     */
    public static void userAuth(String channelInfo, AsyncCallback callback) {
        // The channel's own keys are kept and sent along with the added ones.
        JSONObject postData = JSONObject.parseObject(channelInfo);
        // The four added keys overwrite any keys with the same name in channelInfo.
        postData.put("channelId", PUBConfigManager.getInstance().getChannelId());
        postData.put("adId", PUBConfigManager.getInstance().getAdId());
        postData.put("deviceId", PUBSDK.getDeviceId());
        postData.put("extension", PUBSDKPlatform.getInstance().getThirdExtension());
        HttpProxy.postJ(SDKDevelopParams.getInstance().getPubServerUrl() + "/sdk/client/login/channel", postData, callback, "登录失败，");
    }
}
