/*
 * Declares the user-account contract that a channel plugin implements on top of PUBIPlugin: login,
 * logout, account switching, guest binding, sharing, account-centre, customer-service and
 * floating-window UI, event logging and key handling. appOnForeground, appOnBackground and
 * showFloatView have empty default bodies, so an implementation only overrides them if it needs
 * them.
 */
package com.talnerix.pubsdk.sdkapi.channelapi;

import android.app.Activity;
import android.view.KeyEvent;

import com.talnerix.pubsdk.sdkapi.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.sdkapi.model.PUBGameUserExtraData;
import com.alibaba.fastjson.JSONObject;

public interface PUBIUser extends PUBIPlugin{
	
	/**
	 * Fixed at 1 for every implementation of this interface.
	 */
	public final static int PLUGIN_TYPE=1;
	
	public void login();
	
	public default void appOnForeground() {}

	public default void appOnBackground() {}
	
	public void logout();
	
	public void exit();
	
	public void switchLogin();
	
	public void share(Activity activity);
	
	public void guestBind(Activity activity);
	
	public void submitExtraData(PUBGameUserExtraData userData);
	
	public void loginCustom(String json);
	
	public void postGiftCode(String giftCode);
	
	public void invokeGameExtraMethod(String method,String json,PUBIBaseCallback callback);
	
	public boolean showAccountCenter();

	public void showCustomer(Activity activity);
	
	public void showLoginView();
	
	public void showFlotWindow(Activity activity);

	public default void showFloatView() {}
	
	/**
	 * pub扩展事件
	 * 部分渠道需要统一接入pub的打点事件
	 * @param eventName
	 * @param data
	 */
	public void onEventLog(String eventName,JSONObject data);

	public boolean onKeyDown(int keyCode, KeyEvent event);

	/**
	 * 是否为游客
	 * @return
     */
	public boolean isGuest();
}
