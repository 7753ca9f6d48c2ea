/*
 * Implements the platform's user interface for this channel by forwarding calls to the shared
 * ThirdGameSDK singleton. Constructing it starts the channel protocol and init chain, so login,
 * logout, exit and event logs that follow go to BRSdkApi, with their results returned through
 * ThirdGameSDK's listener. The remaining features are empty or return false.
 */
package com.talnerix.pubsdk.thirdsdk;

import android.app.Activity;
import android.view.KeyEvent;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIUser;
import com.talnerix.pubsdk.sdkapi.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.sdkapi.model.PUBGameUserExtraData;
import com.alibaba.fastjson.JSONObject;

public class ThirdGameUser implements PUBIUser {
    private Activity context;

    /**
     * Keeps the activity for login and passes it to initBoranSDK, so each new instance starts the
     * init chain again on the shared singleton.
     */
    public ThirdGameUser(Activity activity) {
        this.context = activity;
        Logger.d("OPPOGameUser.init");
        ThirdGameSDK.getInstance().initBoranSDK(context);
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showLoginView() {
    }

    @Override
    public void exit() {
        ThirdGameSDK.getInstance().exit();
    }

    @Override
    public void loginCustom(String json) {

    }

    @Override
    public void login() {
        ThirdGameSDK.getInstance().login(context);
    }

    @Override
    public void onEventLog(String event, JSONObject data) {
        ThirdGameSDK.getInstance().onEventLog(event, data);
    }

    @Override
    public void logout() {
        ThirdGameSDK.getInstance().logout();
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void submitExtraData(PUBGameUserExtraData pubGameUserExtraData) {
    }

    @Override
    public void guestBind(Activity activity) {

    }

    /**
     * Returns false because this channel offers no account center.
     */
    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void showFlotWindow(Activity activity) {

    }

    @Override
    public void showCustomer(Activity activity) {

    }

    @Override
    public boolean isGuest() {
        return false;
    }

    @Override
    public void share(Activity activity) {

    }

    /**
     * Returns false, so key events are not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    /**
     * Reports no method as supported, which matches the empty invokeGameExtraMethod below.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void invokeGameExtraMethod(String method, String json, PUBIBaseCallback callback) {


    }
}
