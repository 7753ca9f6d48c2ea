/*
 * Forwards account actions such as login, logout, account switching and the account center to a
 * channel user plugin, adding logging, game-log statistics and analytics around some of them. init
 * creates the plugin through the plugin factory, and every action method returns early, or false,
 * while that plugin is null. logout clears the platform's user and sets a flag that nothing in
 * this class clears again.
 */
package com.talnerix.pubsdk.sdkapi.plugin;

import android.view.KeyEvent;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIUser;
import com.talnerix.pubsdk.sdkapi.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.PUBGameUserExtraData;
import com.talnerix.pubsdk.sdkapi.plugin.factory.PUBPluginFactory;
import com.alibaba.fastjson.JSONObject;

/**
 * 用户相关
 *
 */
public class PUBUser {
	private static final String TAG = PUBUser.class.getName();
	private PUBIUser userPlugin;
	private boolean isUserLogout = false;
	/**
	 * 登录
	 */
	public void login() {
		if(userPlugin == null){
			return;
		}
		Logger.i("login");
		// 设置当前pub_account_id标记为空，表示未登录
		JSONObject extraData = new JSONObject();
		extraData.put("pubsdk_account_id", "");
		GLog.getInstance().setPubsdkAccountId("");
		DeviceInfoUtil.getInstance().setDeviceInfo(extraData);

				// The 611 behavior event is recorded as soon as userPlugin.login returns, whatever
				// the login later turns out to be.
				userPlugin.login();
		// 调用Glog
		GLog.getInstance().statisticBehaviorEvent("611");
	}

	/**
	 * 携带指定数据登录接口
	 *
	 * @param customData
	 *            用户自定义数据
	 */
	public void login(String customData) {
		if (userPlugin == null) {
			return;
		}
		Logger.i("login with customData");
		userPlugin.loginCustom(customData);
	}
	/**
	 * 退出到登录页
	 */
	public void logout() {
		if(userPlugin == null){
			return;
		}
		Logger.i("logout");
		isUserLogout = true;
		// The platform's user is cleared before the plugin logs out, so anything reading it during
		// the plugin's logout sees no user.
		PUBSDKPlatform.getInstance().setPubUser(null);
		userPlugin.logout();
	}

	/**
	 * 点击退出
	 */
	public void exit() {
		if(userPlugin == null){
			return;
		}
		Logger.i("exit");
		userPlugin.exit();
	}

	/**
	 * 切换账号登录
	 */
	public void switchLogin() {
		if(userPlugin == null){
			return;
		}
		Logger.i("switchLogin");
		userPlugin.switchLogin();
	}

	/**
	 * 展示账号中心
	 */
	public void showAccountCenter() {
		if(userPlugin == null){
			return;
		}
		Logger.i("showAccountCenter");
		// The account center call is posted through the platform's runOnMainThread instead of
		// running on the caller's thread.
		PUBSDKPlatform.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				userPlugin.showAccountCenter();
			}
		});
	}

	public void invokeGameExtraMethod(String methodName, String params, PUBIBaseCallback callback){
		if(userPlugin == null){
			return;
		}
		Logger.i("invokeGameExtraMethod");
		userPlugin.invokeGameExtraMethod(methodName, params, callback);
	}

	public void onEventLog(String eventName, JSONObject data){
		if(userPlugin == null){
			return;
		}
		Logger.d(TAG,eventName+"---"+data);
		// Each event goes to the plugin, then the game log, then inner analytics, but only when a
		// plugin is loaded.
		userPlugin.onEventLog(eventName, data);
		GLog.getInstance().pubGameDataEvent(eventName,data);
		PUBAnalyticsForInner.getInstance().onEventLog(eventName,data);
	}

	/**
	 * 提交角色数据
	 *
	 * @param pubGameUserExtraData
	 */
	public void submitExtraData(PUBGameUserExtraData pubGameUserExtraData) {
		if(userPlugin == null){
			return;
		}
		Logger.d(TAG,pubGameUserExtraData.toString());
		// Role data goes to the plugin first, then to inner analytics.
		userPlugin.submitExtraData(pubGameUserExtraData);
		PUBAnalyticsForInner.getInstance().submitExtraData(pubGameUserExtraData);
	}

	public boolean isUserLogout() {
		return isUserLogout;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(userPlugin == null){
			return false;
		}
		Logger.i("onKeyDown");
		// With no plugin the key is reported as unhandled by returning false.
		return userPlugin.onKeyDown(keyCode, event);
	}
	private static PUBUser instance;

	public static PUBUser getInstance() {
		if (instance == null) {
			instance = new PUBUser();
		}
		return instance;
	}

	private PUBUser() {

	}

	public boolean isSupport(String methodName) {
		if (userPlugin == null) {
			return false;
		}
		return userPlugin.isSupportMethod(methodName);
	}

	public void init() {
        // The 601 behavior event is logged before the plugin is created, so it is sent even when
        // no user plugin is configured.
        GLog.getInstance().statisticBehaviorEvent("601", false, false);
		userPlugin = (PUBIUser) PUBPluginFactory.getInstance().initPlugin(PUBIUser.PLUGIN_TYPE);
	}

	public void showFloatView() {
		if(userPlugin==null) {
			return;
		}
		Logger.i("showFloatView");
		userPlugin.showFloatView();
	}

	public void appOnForeground() {
		if(userPlugin==null){
			return;
		}
		Logger.i("appOnForeground");
		userPlugin.appOnForeground();
	}

	public void appOnBackground(){
		if(userPlugin==null){
			return;
		}
		Logger.i("appOnBackground");
		userPlugin.appOnBackground();
	}



}
