/*
 * Public static entry point for games, forwarding each call to CPApplication for Application-level
 * hooks and to CPSDKPlatform, CPUser, CPPay, CPShare or CPConfigManager for the rest. The Activity
 * lifecycle, key, permission and result methods are one-line pass-throughs to the platform. A few
 * calls add work of their own: login clears the current user and records a GLog event first, pay
 * records an event, onEventLog picks a route by init state, and showVideoAd saves an ad order on
 * the server before asking the channel to play the ad.
 */
package com.talnerix.cpsdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.net.HttpProxy;
import com.talnerix.cpsdk.listener.CPIBaseCallback;
import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.listener.CPShareCallBack;
import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.cpsdk.model.CPShareParams;
import com.talnerix.cpsdk.plugin.CPPay;
import com.talnerix.cpsdk.plugin.CPShare;
import com.talnerix.cpsdk.plugin.CPUser;
import com.talnerix.glog.GLog;
import com.talnerix.glog.utils.SessionUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * SDK对外接口类
 */
public class CPSDK {
    /**
     * 需在Application的attachBaseContext 方法内调用
     *
     * @param base
     */
    public static void attachBaseContext(Context base) {
        // Does nothing outside the main process, as CPApplication checks the process name first.
        CPApplication.attachBaseContext(base);
    }

    public static void closeAllActivity() {
        // Only activities created after initApplication registered the lifecycle callback are
        // tracked and finished.
        CPApplication.closeAllActivity();
    }


    public static void exit() {
        CPUser.getInstance().exit();
    }

    public static Activity getActivity() {
        return CPSDKPlatform.getInstance().getActivity();
    }

    public static Application getApplication() {
        return CPSDKPlatform.getInstance().getApplication();
    }

    /**
     * 获取设备环境信息
     *
     * @return
     */
    public static String getDeviceEnv() {
        // Same value that showVideoAd sends as deviceEnv.
        return CPConfigManager.getInstance().getExtInfo();
    }

    public static String getDeviceId() {
        return CPConfigManager.getInstance().getDeviceId();
    }

    /**
     * 获取游戏服务端地址配置
     *
     * @return
     */
    public static String getGameServerUrl() {
        return CPConfigManager.getInstance().getGameSeverUrl();
    }

    public static String getPubId() {
        return CPConfigManager.getInstance().getPubId();
    }

    public static String getSDKVersionCode() {
        return CPSDKPlatform.getInstance().getSDKVersionCode();
    }

    public static String getSessionId() {
        // Reads the static field directly, so the result is whatever SessionUtil holds at call
        // time.
        return SessionUtil.sessionId;
    }

    public static String getTunnelId() {
        return CPConfigManager.getInstance().getTunnelId();
    }

    public static String getZoneId() {
        return CPConfigManager.getInstance().getZoneId();
    }

    public static void init(final Activity activity) {
        // Activity-level init, separate from initApplication, which runs the Application-level
        // setup.
        CPSDKPlatform.getInstance().init(activity);
    }

    /**
     * 需在Application的onCreate 方法内调用
     *
     * @param app
     */
    public static void initApplication(Application app) {
        // In the main process this reads traffic_provider, registers activity tracking and calls
        // the platform's onAppCreate; elsewhere it does nothing.
        CPApplication.onCreate(app);
    }

    /**
     * 调用扩展方法
     *
     * @param methodName
     * @param args
     * @param callback
     */
    public static void invokeGameExtraMethod(String methodName, String args, CPIBaseCallback callback) {
        CPUser.getInstance().invokeGameExtraMethod(methodName, args, callback);
    }

    public static boolean isLogin() {
        // True whenever user params are present; login() clears them, so this reports false from
        // then on until they are set again.
        return CPSDKPlatform.getInstance().getCPUserParams() != null;
    }

    public static boolean isSupportUser(String function) {
        return CPUser.getInstance().isSupport(function);
    }

    public static void login() {
        // Clearing the user before the login flow makes isLogin false while it runs.
        CPSDKPlatform.getInstance().setCpUser(null);
        JSONObject pointInfo = new JSONObject();
        pointInfo.put("cpsdk_account_id", "");
        // The account id is reset to empty in GLog before event "201" is recorded, so that event
        // carries no earlier account.
        GLog.getInstance().setCpsdkAccountId("");
        GLog.getInstance().setDeviceInfo(pointInfo);
        GLog.getInstance().statisticBehaviorEvent("201");
        CPUser.getInstance().login();
    }

    public static void logout() {
        CPUser.getInstance().logout();
    }

    public static void logoutWithoutCallback() {
        CPUser.getInstance().logoutWithoutCallback();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CPSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        CPSDKPlatform.getInstance().onBackPressed();
    }

    public static void onConfigurationChanged(Application app, Configuration newConfig) {
        CPApplication.onConfigurationChanged(app, newConfig);
    }

    public static void onDestroy() {
        CPSDKPlatform.getInstance().onDestroy();
    }

    public static void onEventLog(String eventId, String args) {
        if (CPSDKPlatform.getInstance().isInitSucc()) {
            // After init succeeds, events go through CPUser; before that they go to GLog along
            // with the application, with args parsed from JSON text either way.
            CPUser.getInstance().onEventLog(eventId, JSONObject.parseObject(args));
        } else {
            GLog.getInstance().onEventLogBeforeInit(eventId, JSONObject.parseObject(args), CPSDKPlatform.getInstance().getApplication());
        }
    }

    public static void onEventLog(String eventId, Map<String,String> args) {
        if (CPSDKPlatform.getInstance().isInitSucc()) {
            // The map is turned into a JSONObject by serializing it to JSON text and parsing it
            // back.
            CPUser.getInstance().onEventLog(eventId, JSONObject.parseObject(JSON.toJSONString(args)));
        } else {
            GLog.getInstance().onEventLogBeforeInit(eventId, JSONObject.parseObject(JSON.toJSONString(args)), CPSDKPlatform.getInstance().getApplication());
        }
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return CPUser.getInstance().onKeyDown(keyCode, event);
    }

    public static void onNewIntent(Intent intent) {
        CPSDKPlatform.getInstance().onNewIntent(intent);
    }

    public static void onPause() {
        CPSDKPlatform.getInstance().onPause();
    }

    /**
     * 权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限数组
     * @param grantResults 请求结果数组
     */
    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        CPSDKPlatform.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public static void onRestart() {
        CPSDKPlatform.getInstance().onRestart();
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        CPSDKPlatform.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    public static void onResume() {
        CPSDKPlatform.getInstance().onResume();
    }

    public static void onSaveInstanceState(Bundle outState) {
        CPSDKPlatform.getInstance().onSaveInstanceState(outState);
    }

    public static void onStart() {
        CPSDKPlatform.getInstance().onStart();
    }

    public static void onStop() {
        CPSDKPlatform.getInstance().onStop();
    }

    /**
     * 调用渠道方提供的客服系统
     */
    public static void openQdCustomerService() {
        // Passes empty args and a null callback, so nothing is reported back to the caller.
        invokeGameExtraMethod("openQdCustomerService", "", null);
    }

    public static void pay(CPPayParams cpPayUserParams) {
        // Event "206" is recorded before the payment request is handed to CPPay.
        GLog.getInstance().statisticBehaviorEvent("206");
        CPPay.getInstance().pay(cpPayUserParams);
    }

    public static void runOnMainThread(Runnable action) {
        CPSDKPlatform.getInstance().runOnMainThread(action);
    }

    public static void setSDKListener(CPIListener sdkListener) {
        CPSDKPlatform.getInstance().setSDKListener(sdkListener);
    }

    /**
     * 基础分享，分享成功与否并无回调
     *
     * @param cpShareParams
     */
    public static void share(CPShareParams cpShareParams) {
        CPShare.getInstance().share(cpShareParams);
    }

    /**
     * 分享接口，提供分享成功与否的回调
     *
     * @param cpShareParams
     * @param shareCallBack
     */
    public static void share(CPShareParams cpShareParams, CPShareCallBack shareCallBack) {
        CPShare.getInstance().share(cpShareParams, shareCallBack);
    }

    /**
     * 打开账号中心
     */
    public static void showAccountCenter() {
        CPUser.getInstance().showAccountCenter();
    }

    /**
     * 展示广告
     *
     * @param callback 广告回调，用于展示无广告或者展示错误时，游戏方做出的其他逻辑处理
     */
    public static void showVideoAd(String adInfo, final CPIBaseCallback callback) {
        try {
            // Keys missing from adInfo come back from getString as null and are stored as such.
            JSONObject adObj = JSONObject.parseObject(adInfo);
            final JSONObject params = new JSONObject();
            // With no user logged in getCPUserParams() returns null, so this throws and the catch
            // below reports code 202; bad adInfo JSON ends there too.
            params.put("cpsdkAccountId", CPSDKPlatform.getInstance().getCPUserParams().getCpsdkAccountId());
            params.put("tunnelId", CPConfigManager.getInstance().getTunnelId());
            params.put("gameAdOrderNo", adObj.getString("gameAdOrderNo"));
            params.put("adScene", adObj.getString("adScene"));
            params.put("roleId", adObj.getString("roleId"));
            params.put("roleName", adObj.getString("roleName"));
            params.put("roleLevel", adObj.getString("roleLevel"));
            params.put("serverId", adObj.getString("serverId"));
            params.put("serverName", adObj.getString("serverName"));
            params.put("deviceEnv", CPConfigManager.getInstance().getExtInfo());
            // The saved order's cpAdOrderNo is added to the same params object, which is then
            // passed as the showVideoAd extra method's args along with the caller's callback.
            HttpProxy.postJ(SDKDevelopParams.getInstance().getCpServerUrl() + "/sdk/client/saveAdOrder", params, new AsyncCallback() {
                @Override
                public void onSuccObj(Object object) {
                    // The response object is turned into text and parsed again to read
                    // cpAdOrderNo.
                    JSONObject adOrderObj = JSONObject.parseObject(String.valueOf(object));
                    params.put("cpAdOrderNo", adOrderObj.getString("cpAdOrderNo"));
                    invokeGameExtraMethod("showVideoAd", params.toJSONString(), callback);
                }

                @Override
                public void onFailed(String errorMsg) {
                    JSONObject returnObj = new JSONObject();
                    // Failures also go through onSuccess, so callers tell them apart by code: 203
                    // for a failed save request, 202 for an exception while building it.
                    returnObj.put("code", 203);
                    returnObj.put("msg", errorMsg);
                    callback.onSuccess(returnObj.toJSONString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject returnObj = new JSONObject();
            returnObj.put("code", 202);
            returnObj.put("msg", "请求广告异常");
            callback.onSuccess(returnObj.toJSONString());
        }
    }

    public static void switchLogin() {
        CPUser.getInstance().switchLogin();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Unlike the rest of this class this is an instance method, so callers need a CPSDK object
        // to use it.
        return CPSDKPlatform.getInstance().dispatchTouchEvent(ev);
    }
}
