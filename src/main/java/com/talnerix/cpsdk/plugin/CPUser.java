/*
 * Forwards the game's account calls to a user plugin that CPPluginFactory builds for plugin type 1
 * and that init stores. Before init, or when the config lists no such plugin, every method except
 * isUserLogout and logoutWithoutCallback does nothing or returns false. The no-argument login is
 * guarded by CPSDKPlatform's logging-in flag: this class sets the flag to true and nothing here
 * resets it. Logout clears the platform's current user and sets a local flag. Event logs go to the
 * plugin, CPAnalyticsForInner and GLog, while role data goes only to the plugin and
 * CPAnalyticsForInner.
 */
package com.talnerix.cpsdk.plugin;

import android.view.KeyEvent;
import android.widget.Toast;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.cpsdk.impl.CPIUser;
import com.talnerix.cpsdk.listener.CPIBaseCallback;
import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.cpsdk.model.CPGameUserExtraData;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.cpsdk.plugin.factory.CPPluginFactory;
import com.talnerix.glog.GLog;
import com.alibaba.fastjson.JSONObject;

/**
 * 用户登录
 */
public class CPUser {
    private static final String TAG = "CPUser";
    private static CPUser instance;
    private CPIUser userPlugin;//用户相关插件
    /**
     * Set to true by logout and logoutWithoutCallback and never reset in this class, so once a
     * logout happens it stays true for the life of the singleton.
     */
    private boolean isUserLogout=false;

    private CPUser() {
    }

    public static CPUser getInstance() {
        if (instance == null) {
            instance = new CPUser();
        }
        return instance;
    }

    /*
     * 退出程序
     */
    public void exit() {
        if (userPlugin == null) {
            return;
        }
        Logger.i("exit");
        userPlugin.exit();
    }

    /*
     * 初始化登录插件（类型1：用户插件）
     */
    public void init() {
        // Stays null when type 1 is missing from the loaded plugin config, which turns every
        // guarded method below into a no-op.
        userPlugin = (CPIUser) CPPluginFactory.getInstance().initPlugin(1);
    }

    /*
     * 调用游戏方相关函数
     */
    public void invokeGameExtraMethod(String methodName, String cmdData, CPIBaseCallback callback) {
        if (userPlugin == null) {
            return;
        }
        Logger.i("invokeGameExtraMethod");
        userPlugin.invokeGameExtraMethod(methodName, cmdData, callback);
    }

    /*
     * 判断插件是否支持指定方法
     */
    public boolean isSupport(String methodName) {
        if (userPlugin == null) {
            return false;
        }
        // The plugin decides which method names it supports; before init the answer is always
        // false.
        return userPlugin.isSupportMethod(methodName);
    }

    public boolean isUserLogout(){
        return isUserLogout;
    }

    /*
     * 登录
     */
    public void login() {
        if (userPlugin == null) {
            return;
        }
        Logger.i("login");
        // When a login is already running the user only sees a toast, and the plugin is not called
        // a second time.
        if(CPSDKPlatform.getInstance().isLogining()) {
            Toast.makeText(CPSDK.getActivity(),"账号登录中...",Toast.LENGTH_SHORT).show();
        } else {
            // The flag is set before the plugin call, so a second login() during the plugin's flow
            // takes the toast branch.
            CPSDKPlatform.getInstance().setLogining(true);
            GLog.getInstance().statisticBehaviorEvent("202");
            userPlugin.login();
        }
    }

    /*
    * 使用自定义数据登录
    */
    public void login(String customData) {
        if (userPlugin == null) {
            return;
        }
        Logger.i("login with customData");
        // Unlike login(), this path neither checks nor sets the logging-in flag and records no
        // GLog event.
        userPlugin.loginCustom(customData);
    }

    /*
     * 登出
     */
    public void logout() {
        if (userPlugin == null) {
            return;
        }
        Logger.i("logout");
        // The local flag and the platform's user are cleared before the plugin is told, so they
        // change even if the plugin's logout then fails.
        isUserLogout = true;
        CPSDKPlatform.getInstance().setCpUser(null);
        userPlugin.logout();
    }

    /**
     * Makes the same state changes as logout without calling the plugin, and it runs even when no
     * plugin was loaded.
     */
    public void logoutWithoutCallback() {
        isUserLogout = true;
        CPSDKPlatform.getInstance().setCpUser(null);
    }

    /*
     * 为游戏加入统计功能提供统计渠道接口
     * eventName:事件名称
     * jsonData:相关数据
     */
    public void onEventLog(String eventName,JSONObject jsonData) {
        if (userPlugin == null) {
            return;
        }
        Logger.d(eventName + "---" + jsonData);
        userPlugin.onEventLog(eventName,jsonData);
        CPAnalyticsForInner.getInstance().onEventLog(eventName,jsonData);
        JSONObject deviceInfo = new JSONObject();
        // The account ID is an empty string when there are no user params; it is set on GLog's
        // device info before the GLog event is sent.
        deviceInfo.put("cpsdk_account_id",CPSDKPlatform.getInstance().getCPUserParams()==null?"":CPSDKPlatform.getInstance().getCPUserParams().getCpsdkAccountId());
        GLog.getInstance().setDeviceInfo(deviceInfo);
        GLog.getInstance().cpGameDataEvent(eventName,jsonData);
        // 创建角色时同时上报一次升级事件
        if ("create_role".equals(eventName)) {
            Logger.d("---level_up---" + jsonData);
            userPlugin.onEventLog("level_up",jsonData);
            GLog.getInstance().cpGameDataEvent("level_up",jsonData);
        }
    }

    /*
    * 按键事件交由插件处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (userPlugin == null) {
            return false;
        }
        Logger.i("onKeyDown");
        // Returns the plugin's answer; before init it returns false, so the key press is left
        // unhandled.
        return userPlugin.onKeyDown(keyCode, keyEvent);
    }

    /*
    * 打开账号中心
     */
    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        Logger.i("showAccountCenter");
        userPlugin.showAccountCenter();
    }

    /*
    * 提交角色数据
     */
    public void submitExtraData(CPGameUserExtraData roleData) {
        if (userPlugin == null) {
            return;
        }
        // roleData must be non-null, because toString is called on it before it is forwarded.
        Logger.d(roleData.toString());
        userPlugin.submitExtraData(roleData);
        CPAnalyticsForInner.getInstance().submitExtraData(roleData);
    }

    /*
     * 切换账号
     */
    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }
        Logger.i("switchLogin");
        userPlugin.switchLogin();
    }
}
