/*
 * Sends the platform login token to the CP server and reports the result to the caller. userAuth
 * posts the game, zone, pub and tunnel IDs from CPConfigManager, together with the token and the
 * extra device info, as JSON to /sdk/client/login on the configured server. On success the raw
 * response text goes to the callback first; it is then mapped to CPUserParams to record
 * registration and login with CPAnalyticsForInner. GLog events 203, 204 and 205 mark the start,
 * the success and the failure.
 */
package com.talnerix.cpsdk.verify;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.net.HttpProxy;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.model.CPUserParams;
import com.talnerix.cpsdk.plugin.CPAnalyticsForInner;
import com.talnerix.glog.GLog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 用户认证
 */

public class CPUserVerify {

    /**
     * Records a registration with the fixed tag "iw" only for new users, then records a login for
     * every user; the returned argument is unchanged, and userAuth ignores it.
     */
    private static CPUserParams parseAuthResult(CPUserParams authResult) {
        Logger.d(authResult.toString());
        if(authResult.getIsNewUser())
            CPAnalyticsForInner.getInstance().
                    setRegister("iw",
                            String.valueOf(authResult.getCpsdkAccountId()),true);
        CPAnalyticsForInner.getInstance().setLogin(String.valueOf(authResult.getCpsdkAccountId()));
        return authResult;
    }

    /**
     * callback must be non-null, because every path calls it exactly once, either with onSuccObj
     * or with onFailed.
     */
    public static void userAuth(String pubTokenInfo, final AsyncCallback callback) {
        GLog.getInstance().statisticBehaviorEvent("203");
        try {
            JSONObject postData = new JSONObject();
            postData.put("gameId", CPConfigManager.getInstance().getGameId());
            postData.put("zoneId", CPConfigManager.getInstance().getZoneId());
            postData.put("pubId", CPConfigManager.getInstance().getPubId());
            postData.put("tunnelId", CPConfigManager.getInstance().getTunnelId());
            postData.put("pubTokenInfo", pubTokenInfo);
            postData.put("deviceEnv", CPConfigManager.getInstance().getExtInfo());
            // The endpoint is the configured CP server base URL with /sdk/client/login appended.
            HttpProxy.postJ(SDKDevelopParams.getInstance().getCpServerUrl() + "/sdk/client/login", postData,
                    new AsyncCallback() {
                        @Override
                        public void onSuccObj(Object obj) {
                            // The caller sees success before the response is parsed and analytics
                            // run, so event 204 is recorded only after those later steps finish.
                            callback.onSuccObj(obj.toString());
                            // The response text is first parsed into a JSONObject and then mapped
                            // by field name into CPUserParams.
                            CPUserParams authResult = JSON.toJavaObject(JSONObject.parseObject(obj.toString()), CPUserParams.class);
                            parseAuthResult(authResult);
                            GLog.getInstance().statisticBehaviorEvent("204");
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                            // The failure event carries the same message that the caller receives.
                            GLog.getInstance().statisticBehaviorEvent("205",true,message);
                        }
                    });
        } catch (Exception e) {
            // Only failures while building or sending the request land here; the caller hears of
            // them as a failure, and the "205" event records it.
            e.printStackTrace();
            callback.onFailed(SDKTools.handleThrow(e));
            GLog.getInstance().statisticBehaviorEvent("205",true, SDKTools.handleThrow(e));
        }
    }
}
