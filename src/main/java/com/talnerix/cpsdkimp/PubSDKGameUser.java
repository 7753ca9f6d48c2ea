/*
 * Passes the CP user interface through to the publisher SDK. The constructor starts
 * PubSDKGameSDK's init with the game's Activity, and each later call goes to that same shared
 * instance, so construction must come first. loginCustom and submitExtraData do nothing. Key
 * presses go straight to IWGAMESDK. isSupportMethod answers false for every name.
 */
package com.talnerix.cpsdkimp;

import android.app.Activity;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.impl.CPIUser;
import com.talnerix.cpsdk.listener.CPIBaseCallback;
import com.talnerix.cpsdk.model.CPGameUserExtraData;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;

/**
 * The CP user plugin: hands each call on to the publisher SDK through PubSDKGameSDK. Creating it
 * starts the publisher SDK's init on the game's Activity.
 */
public class PubSDKGameUser implements CPIUser {

    /**
     * Construction has a side effect, so making a second instance runs initPUBSDK again on
     * whatever Activity it is given.
     */
    public PubSDKGameUser(Activity activity) {
        PubSDKGameSDK.getInstance().initPUBSDK(activity);
    }

    @Override
    public void login() {
        PubSDKGameSDK.getInstance().login();
    }

    /**
     * The custom data is dropped and no login starts from this entry.
     */
    @Override
    public void loginCustom(String customData) {
    }

    @Override
    public void logout() {
        PubSDKGameSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        PubSDKGameSDK.getInstance().exit();
    }

    @Override
    public void switchLogin() {
        PubSDKGameSDK.getInstance().switchAccount();
    }

    @Override
    public void showAccountCenter() {
        PubSDKGameSDK.getInstance().showAccountCenter();
    }

    /**
     * The name, params and callback pass through unchanged; how the name is matched and when the
     * callback fires is up to PubSDKGameSDK.
     */
    @Override
    public void invokeGameExtraMethod(String method, String params, CPIBaseCallback callback) {
        PubSDKGameSDK.getInstance().invokeGameExtraMethod(method, params, callback);
    }

    @Override
    public void onEventLog(String eventName, JSONObject data) {
        PubSDKGameSDK.getInstance().onEventLog(eventName, data);
    }

    @Override
    public void submitExtraData(CPGameUserExtraData roleData) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return IWGAMESDK.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
