/*
 * Exposes a static, game-facing API that forwards each call to the platform singletons (PUBSDK,
 * PUBUser, PUBPay, PUBShare and PUBConfigManager) and adds no state of its own. Games call init
 * first. They route their activity's lifecycle, permission, key and activity-result callbacks
 * through the matching static methods. Login is the only call that branches: it checks whether the
 * platform reports initialization before acting. Nested empty interfaces and classes re-expose the
 * platform's callback and parameter types under this API's names, so game code never has to import
 * the PUB types.
 */
package com.talnerix.pubsdk.sdkapi.publish;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.sdkapi.listener.PUBIListener;
import com.talnerix.pubsdk.sdkapi.listener.PUBShareCallBack;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.PUBClientPayParams;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.model.PUBShareParams;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.talnerix.pubsdk.sdkapi.plugin.PUBShare;
import com.talnerix.pubsdk.sdkapi.plugin.PUBUser;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class IWGAMESDK {
    /**
     * Hands the base context to PUBSDK; the game calls this from its own attachBaseContext, before
     * init.
     */
    public static void attachBaseContext(Context base) {
        PUBSDK.attachBaseContext(base);
    }


    public static boolean isSupportUser(String userType) {
        return PUBUser.getInstance().isSupport(userType);
    }

    public static void init(Activity activity) {
        PUBSDK.init(activity);
    }

    public static void init(Activity activity, String userType) {
        PUBSDK.init(activity, userType);
    }

    public static void initApplication(Application context) {
        PUBSDK.initApplication(context);
    }


    /**
     * Logs in right away only when PUBSDKPlatform reports it is initialized. Before that, the
     * request is only recorded as a flag through setActionLogin(true), and no login call is made
     * here.
     */
    public static void login() {
        if (PUBSDKPlatform.getInstance().isInit()) {
            Logger.d("loginAction1");
            PUBUser.getInstance().login();
        } else {
            Logger.d("loginAction2");
            PUBSDKPlatform.getInstance().setActionLogin(true);
        }
    }

    public static void logout() {
        PUBUser.getInstance().logout();
    }

    public static void exit() {
        PUBUser.getInstance().exit();
    }

    public static void switchLogin() {
        PUBUser.getInstance().switchLogin();
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PUBSDK.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public static void share(PUBShareParams params) {
        PUBShare.getInstance().share(params);
    }

    /**
     * The callback is typed as IWGAMESDKShareCallback, which extends PUBShareCallBack, so PUBShare
     * accepts it without conversion.
     */
    public static void share(PUBShareParams params, IWGAMESDKShareCallback callBack) {
        PUBShare.getInstance().share(params, callBack);
    }

    /**
     * TALNERIXPayParams extends PUBPayParams, so the game's object reaches PUBPay unchanged.
     * clientPay below works the same way with the client-pay type.
     */
    public static void pay(TALNERIXPayParams payParam) {
        PUBPay.getInstance().pay(payParam);
    }

    public static void clientPay(TALNERIXClientPayParams clientPayParam) {
        PUBPay.getInstance().clientPay(clientPayParam);
    }

    public static String getDeviceId() {
        return PUBConfigManager.getInstance().getDeviceId();
    }

    /**
     * The boolean comes straight from PUBUser.onKeyDown, so the game's own key handling should
     * follow what it returns.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return PUBUser.getInstance().onKeyDown(keyCode,event);
    }

    public static void showAccountCenter() {
        PUBUser.getInstance().showAccountCenter();
    }

    /**
     * Despite the method name, this returns PUBConfigManager's ext info string and does no
     * separate environment lookup.
     */
    public static String getDeviceEnv() {
        return PUBConfigManager.getInstance().getExtInfo();
    }

    public static void runOnMainThread(Runnable runnable) {
        PUBSDK.runOnMainThread(runnable);
    }


    //interface
    public interface IWGAMESDKIBaseCallback extends PUBIBaseCallback {

    }

    /**
     * This and the other empty types below only give games TALNERIX-named aliases; they add no
     * members.
     */
    public interface IWGAMESDKIListener extends PUBIListener {

    }

    /**
     * Parameter type of the callback-taking share overload above.
     */
    public interface IWGAMESDKShareCallback extends PUBShareCallBack {

    }

    //ClientPayParams
    public static class TALNERIXClientPayParams extends PUBClientPayParams {

    }

    //PayParams
    public static class TALNERIXPayParams extends PUBPayParams {

    }

    /**
     * The map is first serialized with fastjson and then parsed back into a JSONObject, so both
     * onEventLog overloads hand PUBUser the same type. For example, a map {level=3} arrives as a
     * JSONObject whose "level" is the string "3".
     */
    public static void onEventLog(String eventCode, Map<String, String> map) {
        PUBUser.getInstance().onEventLog(eventCode,JSONObject.parseObject(JSON.toJSONString(map)));
    }

    /**
     * The string is parsed by fastjson before PUBUser is called, so malformed JSON text throws
     * here and the event is never passed on.
     */
    public static void onEventLog(String eventCode, String eventJsonString) {
        PUBUser.getInstance().onEventLog(eventCode,JSONObject.parseObject(eventJsonString));
    }

    public static void invokeGameExtraMethod(String methodName, String params, IWGAMESDKIBaseCallback callback) {
        PUBUser.getInstance().invokeGameExtraMethod(methodName,params, callback);
    }

    public static void setSDKListener(IWGAMESDKIListener listener) {
        PUBSDK.setSDKListener(listener);
    }

    public static String getSDKVersionCode() {
        return PUBSDK.getSDKVersionCode();
    }

    public static Activity getActivity() {
        return PUBSDK.getActivity();
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin() {
        return PUBSDK.isLogin();
    }

    /**
     * This overload passes explicit app id, app key and channel, instead of the userType or
     * no-argument forms.
     */
    public static void init(Activity activity, String appid, String appkey, String channel) {
        PUBSDK.init(activity, appid, appkey, channel);
    }

    public static void onConfigurationChanged(final Application application, Configuration newConfig) {
        PUBSDK.onConfigurationChanged(application, newConfig);
    }

    public static Application getApplication() {
        return PUBSDK.getApplication();
    }

    /**
     * 生命周期
     */
    public static void onStart() {
       // Each lifecycle method below only forwards to PUBSDK. The game must call each one from the
       // matching callback of its activity for the platform to track that activity's state.
       PUBSDK.onStart();
    }

    public static void onRestart() {
       PUBSDK.onRestart();
    }

    public static void onNewIntent(Intent intent) {
       PUBSDK.onNewIntent(intent);
    }


    public static void onResume() {
       PUBSDK.onResume();
    }


    public static void onPause() {
       PUBSDK.onPause();
    }


    public static void onStop() {
       PUBSDK.onStop();
    }


    public static void onDestroy() {
       PUBSDK.onDestroy();
    }


    public static void onSaveInstanceState(Bundle outState) {
       PUBSDK.onSaveInstanceState(outState);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
       PUBSDK.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Forwards results of activities started through the platform so PUBSDK can match them by
     * requestCode.
     */
    public static void onActivityResult(int requestCode,int resultCode, Intent data){
       PUBSDK.onActivityResult(requestCode,resultCode,data);
    }
    public static void onBackPressed(){
       PUBSDK.onBackPressed();
    }
}
