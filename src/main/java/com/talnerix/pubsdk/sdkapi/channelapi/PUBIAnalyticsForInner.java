/*
 * Plugin contract for analytics. It forwards lifecycle, register, login, order, purchase, role
 * data and custom events to an analytics service. register and purchase both carry a flag telling
 * whether the action succeeded.
 */
package com.talnerix.pubsdk.sdkapi.channelapi;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.pubsdk.sdkapi.model.PUBGameUserExtraData;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;

/**
 * An analytics plugin (types 7 to 14).
 */
public interface PUBIAnalyticsForInner extends PUBIPlugin {
    void initSDK(Activity activity);

    void setPurchase(PUBPayParams payParams, boolean isSuccess);

    void setRegister(String accountType, String accountID, boolean isSuccess);

    void setLogin(String accountName);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onOrder(PUBPayParams payParams);

    void exitApp(Activity activity);

    void onEventLog(String eventId, JSONObject eventData);

    void submitExtraData(PUBGameUserExtraData data);

    void setJavascriptMonitor(WebView view);
}
