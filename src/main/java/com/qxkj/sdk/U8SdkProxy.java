/*
 * A singleton the game's activity drives. onCreate installs a CPIListener and then starts the CP
 * SDK; the static lifecycle methods pass each activity callback straight to its CPSDK counterpart.
 * The listener turns every SDK result into a message for the game through SDKBridge, keeps the
 * last init result in InitResultJson and sets IsSDKInitSuccess. The listener is set before
 * CPSDK.init, because init reports its outcome through it.
 */
package com.qxkj.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.platform.CPSDK;

/**
 * Starts the CP SDK for the game's activity and tells the game each of its results; the
 * lifecycle calls hand on to their CPSDK twins.
 */
public class U8SdkProxy {
    private static final U8SdkProxy instance = new U8SdkProxy();
    /** The last init result sent to the game, sent again by ReInitSDK. */
    public static String InitResultJson = "";
    /**
     * Set to true only on init success and never reset here; a failed init leaves it false.
     */
    public boolean IsSDKInitSuccess = false;

    public static U8SdkProxy getInstance() {
        return instance;
    }

    public void onCreate(Activity activity) {
        final SDKBridge bridge = SDKBridge.getInstance();
        final String success = SDKDefines.ResultCode.Success.toString();
        final String failed = SDKDefines.ResultCode.Failed.toString();
        CPSDK.setSDKListener(new CPIListener() {
            @Override
            public void onInitSuccess() {
                JSONObject result = new JSONObject();
                result.put("deviceId", CPSDK.getDeviceId());
                result.put("zoneId", CPSDK.getZoneId());
                result.put("tunnelId", CPSDK.getTunnelId());
                result.put("pubId", CPSDK.getPubId());
                // Kept as text so it can be sent again unchanged. It holds deviceId, zoneId,
                // tunnelId and pubId.
                InitResultJson = result.toJSONString();
                IsSDKInitSuccess = true;
                bridge.sendMsg2Unity(SDKDefines.CallbackType.InitCallback, success, InitResultJson);
            }

            @Override
            public void onInitFailed(String msg) {
                // A failure passes the SDK's message as data and leaves IsSDKInitSuccess and
                // InitResultJson as they were.
                bridge.sendMsg2Unity(SDKDefines.CallbackType.InitCallback, failed, msg);
            }

            @Override
            public void onLoginSuccess(String zoneId, String tunnelId, String cpsdkToken) {
                JSONObject result = new JSONObject();
                result.put("zoneId", zoneId);
                result.put("tunnelId", tunnelId);
                // The token goes to the game under the key token. For example, the data is
                // {"zoneId":"1","tunnelId":"2","token":"t"}.
                result.put("token", cpsdkToken);
                bridge.sendMsg2Unity(SDKDefines.CallbackType.LoginCallback, success, result.toJSONString());
            }

            @Override
            public void onLogoutSuccess() {
                // A logout carries no data, so the game gets an empty data string.
                bridge.sendMsg2Unity(SDKDefines.CallbackType.LogoutCallback, success, "");
            }

            @Override
            public void onPaySuccess() {
                bridge.sendMsg2Unity(SDKDefines.CallbackType.PayCallback, success, "");
            }

            /** 9005 login failed, 9011 pay failed, 9039 switched account; others as they come. */
            @Override
            public void onCustomResult(int code, String msg) {
                // Known failure codes are folded into callback types the game already handles, so
                // a login or pay failure reaches the same handler as its success.
                switch (code) {
                    case 9005:
                        bridge.sendMsg2Unity(SDKDefines.CallbackType.LoginCallback, failed, msg);
                        break;
                    case 9011:
                        bridge.sendMsg2Unity(SDKDefines.CallbackType.PayCallback, failed, msg);
                        break;
                    case 9039:
                        bridge.sendMsg2Unity(SDKDefines.CallbackType.SwitchLoginCallback, success, msg);
                        break;
                    default:
                        // Unknown codes go out as CustomCallback with the number as the code. For
                        // example, 9100 is sent as "9100" instead of Success or Failed.
                        bridge.sendMsg2Unity(SDKDefines.CallbackType.CustomCallback, String.valueOf(code), msg);
                        break;
                }
            }
        });
        // Runs only after the listener is set; the outcome arrives through onInitSuccess or
        // onInitFailed.
        CPSDK.init(activity);
    }

    /**
     * Static, unlike onCreate: these use no instance state and map one to one onto CPSDK calls of
     * the same name.
     */
    public static void onNewIntent(Intent intent) {
        CPSDK.onNewIntent(intent);
    }

    public static void onDestroy() {
        CPSDK.onDestroy();
    }

    public static void onPause() {
        CPSDK.onPause();
    }

    public static void onResume() {
        CPSDK.onResume();
    }

    public static void onStart() {
        CPSDK.onStart();
    }

    public static void onRestart() {
        CPSDK.onRestart();
    }

    public static void onStop() {
        CPSDK.onStop();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CPSDK.onActivityResult(requestCode, resultCode, data);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        CPSDK.onRestoreInstanceState(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState) {
        CPSDK.onSaveInstanceState(outState);
    }
}
