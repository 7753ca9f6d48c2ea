/*
 * A singleton the game calls to reach the CP SDK. Login, logout, exit, account switch, pay and
 * account center go straight through, and results come back as one JSON message to a fixed Unity
 * object and method. sendMsg2Unity is the single way back, used here and by U8SdkProxy's listener,
 * so every result has the same type, code and data shape. Some requests answer at once, such as
 * the device environment and a real-name request with no login; others answer later through the
 * SDK's listener or an async callback.
 */
package com.qxkj.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.floatview.FloatUtil;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.PUBUserParams;
import com.talnerix.pubsdk.sdklogin.login.LoginUtil;
import com.unity3d.player.UnityPlayer;

/**
 * Hands the game's requests on to the CP SDK, and the SDK's results back to the game's scripts.
 */
public class SDKBridge {
    /** The game object and method in the Unity scene that take the SDK's results. */
    private static final String UNITY_OBJECT = "[SDKRoot]";
    private static final String UNITY_METHOD = "OnSDKCallback";
    private static final SDKBridge instance = new SDKBridge();

    public static SDKBridge getInstance() {
        return instance;
    }

    /** Sends {"type":..,"code":..,"data":..} to the game. */
    public void sendMsg2Unity(SDKDefines.CallbackType type, String resultCode, String data) {
        JSONObject msg = new JSONObject();
        // type is the enum constant's name, such as PayCallback. code is a result code's name or,
        // for custom results, the number as text. data is a string, so nested JSON arrives as an
        // escaped string that the game must parse again.
        msg.put("type", type.toString());
        msg.put("code", resultCode);
        msg.put("data", data);
        // UnitySendMessage carries only a string, hence the JSON text.
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, msg.toJSONString());
    }

    public void doLogin() {
        CPSDK.login();
    }

    public void doLogout() {
        CPSDK.logout();
    }

    public void doExit() {
        CPSDK.exit();
    }

    public void doSwitchLogin() {
        CPSDK.switchLogin();
    }

    /** The game's order as JSON, with CPPayParams' field names. */
    public void doPay(String payJson) {
        // fastjson maps keys onto CPPayParams' setters by name and ignores unknown keys by
        // default. For example, {"orderID":"A1","buyNum":1} sets orderID and buyNum.
        CPSDK.pay(JSON.parseObject(payJson, CPPayParams.class));
    }

    /** Sends the device environment (Base64 JSON) back, with the request it answers. */
    public void doReqPayDeviceEnv(String requestJson) {
        JSONObject data = new JSONObject();
        // The request text is echoed back so the game can match this answer to the call that asked
        // for it.
        data.put("request", requestJson);
        data.put("deviceEnv", CPSDK.getDeviceEnv());
        sendMsg2Unity(SDKDefines.CallbackType.PayDeviceEnvCallback, SDKDefines.ResultCode.Success.toString(), data.toJSONString());
    }

    public void showAccountCenter() {
        CPSDK.showAccountCenter();
    }

    /** The pay page is the SDK's web float window. */
    public void closePayWindow() {
        FloatUtil.getInstance().closeWebFloatView();
    }

    /** The login screen lists the remembered accounts: after a logout it opens on that page. */
    public void doShowHistoryUsers() {
        // The order matters: reversing these two calls would log in and then log straight out.
        CPSDK.logout();
        CPSDK.login();
    }

    /** Submits a real name for the logged-in account, as the SDK's real-name page does. */
    public void doRealNameAuthority(String username, String identityId) {
        PUBUserParams user = PUBSDKPlatform.getInstance().getPUBUserParams();
        // With no logged-in account there is no token to send, so the game gets a Failed result at
        // once and no request is made.
        if (user == null) {
            sendMsg2Unity(SDKDefines.CallbackType.RealNameCallback, SDKDefines.ResultCode.Failed.toString(), "未登录");
            return;
        }
        // Both outcomes come back as RealNameCallback; a success carries the result object's text.
        LoginUtil.realName(username, identityId, user.getPubsdkToken(), user.getPubsdkAccountId(), new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                sendMsg2Unity(SDKDefines.CallbackType.RealNameCallback, SDKDefines.ResultCode.Success.toString(), String.valueOf(obj));
            }

            @Override
            public void onFailed(String msg) {
                sendMsg2Unity(SDKDefines.CallbackType.RealNameCallback, SDKDefines.ResultCode.Failed.toString(), msg);
            }
        });
    }
}
