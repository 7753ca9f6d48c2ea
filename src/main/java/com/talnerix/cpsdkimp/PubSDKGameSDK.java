/*
 * Connects the game-facing CPSDKPlatform layer to the static IWGAMESDK API. initPUBSDK saves the
 * activity and registers an adapter that forwards activity lifecycle events to IWGAMESDK. It then
 * installs a listener that turns IWGAMESDK outcomes into numeric results on CPSDKPlatform, starts
 * IWGAMESDK, and copies channel, ad and transfer settings into CPConfigManager. The other public
 * methods pass their calls straight through to IWGAMESDK. Their results come back asynchronously
 * through the listener installed during init, so initPUBSDK has to run first.
 */
package com.talnerix.cpsdkimp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.cpsdk.listener.CPIBaseCallback;
import com.talnerix.cpsdk.manager.CPConfigManager;
import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.cpsdk.model.CPPayParams;
import com.talnerix.cpsdk.plugin.CPAnalyticsForInner;
import com.talnerix.cpsdk.plugin.adapter.CPActivityCallbackAdapter;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.publish.IWGAMESDK;
import com.alibaba.fastjson.JSONObject;

public class PubSDKGameSDK {
    /**
     * Created lazily; volatile so the double-checked lock in getInstance hands other threads a
     * fully built object.
     */
    private static volatile PubSDKGameSDK instance = null;
    /**
     * Assigned only in initPUBSDK, so getContext returns null until init has run.
     */
    private Context mContext;

    public static PubSDKGameSDK getInstance() {
        if (instance == null) {
            synchronized (PubSDKGameSDK.class) {
                if (instance == null) {
                    instance = new PubSDKGameSDK();
                }
            }
        }
        return instance;
    }

    public void exit() {
        IWGAMESDK.exit();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Any exception during setup is printed and swallowed, so a failure part way leaves the later
     * steps undone and the caller is not told.
     */
    public void initPUBSDK(Activity activity) {
        try {
            this.mContext = activity;
            CPAnalyticsForInner.getInstance().initSDK(activity);
            // Every override except onCreate passes its arguments unchanged to the matching
            // IWGAMESDK method; onCreate does nothing.
            CPActivityCallbackAdapter activityCallback = new CPActivityCallbackAdapter() {
                @Override
                public void onRequestPermissionResult(int requestCode, String[] permissions,
                                                      int[] grantResults) {
                    IWGAMESDK.onRequestPermissionResult(requestCode, permissions, grantResults);
                }

                @Override
                public void onStart() {
                    IWGAMESDK.onStart();
                }

                @Override
                public void onResume() {
                    IWGAMESDK.onResume();
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    IWGAMESDK.onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void onCreate(Activity activity) {
                }

                @Override
                public void onStop() {
                    IWGAMESDK.onStop();
                }

                @Override
                public void onDestroy() {
                    IWGAMESDK.onDestroy();
                }

                @Override
                public void onRestart() {
                    IWGAMESDK.onRestart();
                }

                @Override
                public void onPause() {
                    IWGAMESDK.onPause();
                }

                @Override
                public void onKeyDown(int keyCode, KeyEvent keyEvent) {
                    IWGAMESDK.onKeyDown(keyCode, keyEvent);
                }

                @Override
                public void onBackPressed() {
                    IWGAMESDK.onBackPressed();
                }
            };

            // Registering the adapter with CPSDKPlatform is what makes the host activity's events
            // reach IWGAMESDK.
            CPSDKPlatform.getInstance().setActivityCallback(activityCallback);

            // Outcomes are mapped to CPSDKPlatform result codes: init success 9001, init failure
            // 9002 with its message, login failure 9005 with its message, logout 9008, pay success
            // 9010 and pay failure 9011, the last three with empty messages. onCustomResult
            // discards its code and message.
            IWGAMESDK.setSDKListener(new IWGAMESDK.IWGAMESDKIListener() {

                @Override
                public void onLogoutSuccess() {
                    CPSDKPlatform.getInstance().onResult(9008, "");
                }

                @Override
                public void onLoginSuccess(String token) {
                    Logger.d("IWGAMESDKGameLoginSucc " + token);
                    // Login success does not use onResult: the token is wrapped as {"pubsdkToken":
                    // token}, the logging-in flag is cleared, and the JSON string goes to
                    // onLoginResult.
                    JSONObject extension = new JSONObject();
                    extension.put("pubsdkToken", token);
                    CPSDKPlatform.getInstance().setLogining(false);
                    CPSDKPlatform.getInstance().onLoginResult(extension.toString());
                }

                @Override
                public void onLoginFailed(String errorMsg) {
                    CPSDKPlatform.getInstance().onResult(9005, errorMsg);
                }

                @Override
                public void onInitSuccess() {
                    CPSDKPlatform.getInstance().onResult(9001, "CODE_INIT_SUCCESS");
                }

                @Override
                public void onInitFailed(String msg) {
                    CPSDKPlatform.getInstance().onResult(9002, msg);
                }

                @Override
                public void onCustomResult(int code, String msg) {
                }

                @Override
                public void onPaySuccess() {
                    CPSDKPlatform.getInstance().onResult(9010, "");
                }

                @Override
                public void onPayFailed() {
                    CPSDKPlatform.getInstance().onResult(9011, "");
                }
            });

            // IWGAMESDK.init is called only after the listener is set, so results that init
            // reports find it in place.
            IWGAMESDK.init(activity);

            // The channel and ad ids are read from PUBConfigManager after IWGAMESDK.init and
            // copied into CPConfigManager.
            CPConfigManager.getInstance().setChannelId(PUBConfigManager.getInstance().getChannelId());
            CPConfigManager.getInstance().setAdId(PUBConfigManager.getInstance().getAdId());
            // Has its own catch, so a failure here is printed on its own and the earlier setup
            // stays in place. When the key is absent, the default "0" yields the extension
            // {"transfer":"0"}.
            try {
                String transferSwitch = SDKDevelopParams.getInstance().getStringTargetInfo("transfer_switch", "0");
                if (!TextUtils.isEmpty(transferSwitch)) {
                    JSONObject transfer = new JSONObject();
                    transfer.put("transfer", transferSwitch);
                    CPConfigManager.getInstance().setExtension(transfer.toJSONString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts the IWGAMESDK callback to the caller's CPIBaseCallback. cpiBaseCallback must be
     * non-null by the time either branch fires.
     */
    public void invokeGameExtraMethod(String key, String value, final CPIBaseCallback cpiBaseCallback) {
        IWGAMESDK.invokeGameExtraMethod(key, value, new IWGAMESDK.IWGAMESDKIBaseCallback() {
            @Override
            public void onSuccess(Object result) {
                cpiBaseCallback.onSuccess(result);
            }

            @Override
            public void Failed(String msg) {
                cpiBaseCallback.Failed(msg);

            }
        });
    }


    /**
     * Clears the logging-in flag before starting the login. The outcome arrives through
     * onLoginSuccess or onLoginFailed.
     */
    public void login() {
        CPSDKPlatform.getInstance().setLogining(false);
        IWGAMESDK.login();
    }

    public void logout() {
        IWGAMESDK.logout();
    }

    /**
     * data must be non-null; it is serialized to a JSON string before forwarding.
     */
    public void onEventLog(String eventName, JSONObject data) {
        IWGAMESDK.onEventLog(eventName, data.toJSONString());
    }

    /**
     * Copies fifteen fields one for one into the IWGAMESDK parameter object. The outcome arrives
     * later as result 9010 or 9011 through the listener.
     */
    public void pay(CPPayParams cpPayParams) {
        Logger.d("IWGAMESDKGamePay.pay2");
        IWGAMESDK.TALNERIXPayParams payParams = new IWGAMESDK.TALNERIXPayParams();
        payParams.setBuyNum(cpPayParams.getBuyNum());
        payParams.setCoinNum(cpPayParams.getCoinNum());
        payParams.setExtension(cpPayParams.getExtension());
        payParams.setProductPrice(cpPayParams.getProductPrice());
        payParams.setProductId(cpPayParams.getProductId());
        payParams.setProductName(cpPayParams.getProductName());
        payParams.setProductDesc(cpPayParams.getProductDesc());
        payParams.setRoleId(cpPayParams.getRoleId());
        payParams.setRoleLevel(cpPayParams.getRoleLevel());
        payParams.setRoleName(cpPayParams.getRoleName());
        payParams.setServerId(cpPayParams.getServerId());
        payParams.setServerName(cpPayParams.getServerName());
        payParams.setPayNotifyUrl(cpPayParams.getPayNotifyUrl());
        payParams.setVip(cpPayParams.getVip());
        payParams.setOrderID(cpPayParams.getOrderID());
        IWGAMESDK.pay(payParams);
    }

    public void showAccountCenter() {
        IWGAMESDK.showAccountCenter();
    }

    /**
     * Switching account only performs a logout, so the caller receives result 9008 when it
     * succeeds.
     */
    public void switchAccount() {
        IWGAMESDK.logout();
    }
}
