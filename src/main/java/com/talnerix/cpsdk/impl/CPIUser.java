/*
 * The contract for the user plugin: account actions (login, logout, switch, exit, account center),
 * event and role reporting, key handling, and a by-name hook for extra game methods.
 */
package com.talnerix.cpsdk.impl;

import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.listener.CPIBaseCallback;
import com.talnerix.cpsdk.model.CPGameUserExtraData;

/**
 * The CP user plugin (type 1 in cp_plugin_config.xml); built with the game's Activity.
 */
public interface CPIUser {
    void login();

    void loginCustom(String customData);

    void logout();

    void exit();

    void switchLogin();

    void showAccountCenter();

    /**
     * The callback carries the method's outcome; isSupportMethod lets a caller check a name before
     * invoking it.
     */
    void invokeGameExtraMethod(String method, String params, CPIBaseCallback callback);

    void onEventLog(String eventName, JSONObject data);

    void submitExtraData(CPGameUserExtraData roleData);

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    boolean isSupportMethod(String methodName);
}
