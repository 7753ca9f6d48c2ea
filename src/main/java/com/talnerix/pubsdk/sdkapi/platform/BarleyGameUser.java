/*
 * Adapts the PUBIUser interface onto the BarleyGameSDK singleton. The constructor keeps the
 * Activity and starts SDK init at once. Login, logout, float view, account center, exit, event
 * logging and extra-method calls are then forwarded to that singleton, with the kept Activity
 * passed where the call takes one. Switching login goes to LoginManager instead. Several interface
 * methods are empty or return false. appOnBackground closes the web float view only when the
 * screen is in landscape.
 */
package com.talnerix.pubsdk.sdkapi.platform;

import android.app.Activity;
import android.view.KeyEvent;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.floatview.FloatUtil;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIUser;
import com.talnerix.pubsdk.sdkapi.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.sdkapi.model.PUBGameUserExtraData;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.alibaba.fastjson.JSONObject;

public class BarleyGameUser implements PUBIUser {
    /**
     * The Activity given to the constructor; it is passed to BarleyGameSDK for init and login, and
     * is read in appOnBackground for screen size.
     */
    private Activity context;

    public BarleyGameUser(Activity activity) {
        context = activity;
        Logger.d("TalneRixUser.init");
        // Init runs inside the constructor, so each new BarleyGameUser calls initSDK once, before
        // any login call can be made on it.
        BarleyGameSDK.getInstance().initSDK(context);
    }

    @Override
    public void login() {
        BarleyGameSDK.getInstance().login(context);
    }

    @Override
    public void loginCustom(String extension) {

    }

    @Override
    public void logout() {
        BarleyGameSDK.getInstance().logout();
    }

    @Override
    public void showFloatView() {
        BarleyGameSDK.getInstance().showFloatView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false tells the caller the key event was not consumed here.
        return false;
    }

    @Override
    public void appOnForeground() {

    }

    @Override
    public void appOnBackground() {
        try {
            // Width greater than height counts as landscape: 1920x1080 closes the web float view,
            // while 1080x1920 or a square screen leaves it open.
            if(context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels){
                FloatUtil.getInstance().closeWebFloatView();
            }
        } catch (Exception e) {
            // Any exception from reading display metrics or closing the view is printed and
            // swallowed, so going to the background never throws from here.
            e.printStackTrace();
        }
    }

    @Override
    public void showFlotWindow(Activity activity) {

    }

    @Override
    public void showLoginView() {

    }

    @Override
    public void share(Activity activity) {

    }

    @Override
    public boolean showAccountCenter() {
        BarleyGameSDK.getInstance().showAccountCenter();
        // The account center is opened, but the method returns false whatever that call does.
        return false;
    }

    @Override
    public boolean isGuest() {
        return false;
    }

    @Override
    public void guestBind(Activity activity) {

    }

    @Override
    public void switchLogin() {
        // Unlike the other account actions, switching login bypasses BarleyGameSDK and goes
        // straight to LoginManager.
        LoginManager.getInstance().switchLogin();
    }

    @Override
    public void exit() {
        BarleyGameSDK.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Reports false for every method name, so any caller probing for an optional feature sees
        // it as unsupported.
        return false;
    }

    @Override
    public void showCustomer(Activity activity) {

    }

    @Override
    public void submitExtraData(PUBGameUserExtraData pubGameUserExtraData) {

    }

    @Override
    public void postGiftCode(String cdKey) {

    }

    @Override
    public void onEventLog(String eventCode, JSONObject exparams) {
        BarleyGameSDK.getInstance().onEventLog(eventCode, exparams);
    }

    @Override
    public void invokeGameExtraMethod(String name, String param, PUBIBaseCallback callback) {
        BarleyGameSDK.getInstance().invokeGameExtraMethod(name, param, callback);
    }
}
