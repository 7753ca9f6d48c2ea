/*
 * A singleton that receives the CP layer's analytics calls for init, register, login, order,
 * events and role data. Each hook writes what it was given to the debug log under one tag; nothing
 * is sent anywhere and no state is kept.
 */
package com.talnerix.cpsdk.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.model.CPGameUserExtraData;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.pubsdk.base.log.Logger;

/**
 * The CP layer's analytics hooks. This build bundles no CP-side analytics service (the publisher
 * SDK reports its own), so each hook only logs what it was told.
 */
public class CPAnalyticsForInner {
    private static final String TAG = "CPAnalyticsForInner";
    private static final CPAnalyticsForInner instance = new CPAnalyticsForInner();

    public static CPAnalyticsForInner getInstance() {
        return instance;
    }

    /**
     * init does nothing, and none of the hooks below depends on it having run.
     */
    public void init() {
    }

    public void initSDK(Activity activity) {
        Logger.d(TAG, "initSDK " + activity);
    }

    public void setRegister(String accountType, String accountId, boolean isSuccess) {
        Logger.d(TAG, "register " + accountType + " " + accountId + " " + isSuccess);
    }

    public void setLogin(String accountId) {
        Logger.d(TAG, "login " + accountId);
    }

    public void onOrder(CPPayParams params) {
        // params is turned into text by CPPayParams.toString, so the order appears in the log as
        // its JSON.
        Logger.d(TAG, "order " + params);
    }

    public void onEventLog(String eventName, JSONObject data) {
        Logger.d(TAG, "event " + eventName + " " + data);
    }

    public void submitExtraData(CPGameUserExtraData data) {
        Logger.d(TAG, "role " + data);
    }
}
