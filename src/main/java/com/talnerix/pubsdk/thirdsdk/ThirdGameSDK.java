/*
 * Bridges the publishing platform to the BRSdkApi channel SDK through one shared singleton.
 * initBoranSDK registers a single event listener and starts the protocol step. A successful
 * protocol end starts channel init, and a successful init runs initSDK, which routes activity
 * results, permission results and the back key to the channel and then reports success to
 * PUBSDKPlatform. Login, logout, pay and role events are forwarded to BRSdkApi, and their outcomes
 * come back through that same listener, which turns each channel state into a PUBSDKPlatform
 * result code. initBoranSDK must therefore run before the other calls, or their results have no
 * listener to arrive at.
 */
package com.talnerix.pubsdk.thirdsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welvolor.android.bean.BRSdkPay;
import com.welvolor.android.bean.BRSdkRole;
import com.welvolor.android.bean.BRSdkState;
import com.welvolor.android.bean.BRSdkUser;
import com.welvolor.android.core.BRSdkApi;
import com.welvolor.android.event.BREventListener;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.sdkapi.listener.PUBIActivityCallback;
import com.talnerix.pubsdk.sdkapi.manager.PUBLoginCheckCallback;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.alibaba.fastjson.JSONObject;

public class ThirdGameSDK {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to threads that skip the synchronized block.
     */
    private volatile static ThirdGameSDK instance = null;
    /**
     * Set by initSDK to the activity that was passed along once channel init succeeded.
     */
    private Activity mActivity;

    private ThirdGameSDK() {
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building their own instance.
     */
    public static ThirdGameSDK getInstance() {
        if (instance == null) {
            synchronized (ThirdGameSDK.class) {
                if (instance == null) {
                    instance = new ThirdGameSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the channel to exit; the outcome arrives later in onExitFinished of the listener that
     * initBoranSDK registers. The back-press hook in initSDK also calls this.
     */
    public void exit() {
        BRSdkApi.getInstance().onExit();
    }

    /**
     * Starts the init chain: protocol, then channel init, then initSDK. The listener is registered
     * before onProtocol is called so that the onProtocolEnd callback it triggers has a receiver.
     */
    public void initBoranSDK(Activity activity) {
        BRSdkApi.getInstance().setEventListener(new BREventListener() {
            @Override
            public void onExitFinished(BRSdkState brSdkState) {
                if (brSdkState.getCode() != BRSdkState.Code.success) {
                }
            }

            @Override
            public void onInitFinished(BRSdkState brSdkState) {
                // Only a successful channel init reaches initSDK; any other state reports 19002
                // with its message and leaves the activity callback unregistered.
                if (brSdkState.getCode() == BRSdkState.Code.success) {
                    initSDK(activity);
                } else {
                    PUBSDKPlatform.getInstance().onResult(19002, "初始化失败");
                }
            }

            @Override
            public void onLoginFinished(BRSdkState brSdkState, BRSdkUser brSdkUser) {
                if (brSdkState.getCode() == BRSdkState.Code.success) {
                    //登录成功
                    try {
                        // Stores the channel uid in the platform's third-party extension as a JSON
                        // object with key thirdChannelUserId before the token is checked; if
                        // building it throws, 19005 is reported and the token is never checked.
                        JSONObject data = new JSONObject();
                        data.put("thirdChannelUserId", brSdkUser.getUid());
                        PUBSDKPlatform.getInstance().setThirdExtension(data.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        PUBSDKPlatform.getInstance().onResult(19005, "登录失败");
                        return;
                    }
                    // Token verification runs only after the extension holding the uid has been
                    // stored.
                    loginCheck(brSdkUser.getToken());
                } else {
                    //登录失败
                    PUBSDKPlatform.getInstance().onResult(19005, "登录失败");
                }
            }

            @Override
            public void onLogoutFinished(BRSdkState brSdkState) {
                // A successful logout clears the extension set at login and reports 19008; a
                // failed logout changes nothing and reports nothing.
                if (brSdkState.getCode() == BRSdkState.Code.success) {
                    //注销成功
                    PUBSDKPlatform.getInstance().setThirdExtension("");
                    PUBSDKPlatform.getInstance().onResult(19008, "");
                }
            }

            @Override
            public void onPayFinished(BRSdkState brSdkState, BRSdkPay brSdkPay) {
                // Three outcomes are mapped: success gives 19010, cancel gives 19033, and every
                // other state gives 19011.
                if (brSdkState.getCode() == BRSdkState.Code.success) {
                    //支付成功
                    PUBSDKPlatform.getInstance().onResult(19010, "支付成功");
                } else if (brSdkState.getCode() == BRSdkState.Code.cancel) {
                    //取消支付
                    PUBSDKPlatform.getInstance().onResult(19033, "支付取消");
                } else {
                    //支付失败
                    PUBSDKPlatform.getInstance().onResult(19011, "支付失败");
                }
            }

            @Override
            public void onUpRoleFinished(BRSdkState brSdkState, BRSdkRole brSdkRole) {
            }

            @Override
            public void onProtocolEnd(BRSdkState brSdkState) {
                // Channel init starts only after the protocol step succeeds; otherwise the chain
                // stops here, and neither initSDK nor an init failure code is reached.
                if (brSdkState.getCode() == BRSdkState.Code.success) {
                    BRSdkApi.getInstance().onInit();
                }
            }

        });
        BRSdkApi.getInstance().onProtocol();
    }

    /**
     * Only three hooks do work: activity results and permission results are passed to BRSdkApi
     * unchanged, and the back key asks the channel to exit. All other lifecycle hooks are empty.
     */
    public void initSDK(final Activity activity) {
        mActivity = activity;
        PUBSDKPlatform.getInstance().setActivityCallback(new PUBIActivityCallback() {
            @Override
            public void onCreate(Activity activity) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                BRSdkApi.getInstance().onActivityResult(requestCode, resultCode, intent);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {

            }

            @Override
            public void onKeyDown(int keyCode, KeyEvent event) {

            }

            @Override
            public void onBackPressed() {
                exit();
            }

            @Override
            public void requestPermissions(Activity activity, int resultCode, String permission) {


            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                BRSdkApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
        // Reported after the callback is registered, so lifecycle events that reach the platform
        // from then on are routed to the channel.
        PUBSDKPlatform.getInstance().onResult(19001, "初始化成功");
    }

    /**
     * The activity argument is not used; the result comes back in onLoginFinished, which stores
     * the uid and calls loginCheck.
     */
    public void login(Activity activity) {
        BRSdkApi.getInstance().onLogin();
    }

    /**
     * Wraps the channel token for the platform check, so token abc is sent as {"token":"abc"}. The
     * platform's result string is then reported as login success through reportLoginSucc2Pub.
     */
    public void loginCheck(String token) {
        JSONObject data = new JSONObject();
        data.put("token", token);
        PUBSDKPlatform.getInstance().onLoginResultWithCheckNotReport(data.toJSONString(), new PUBLoginCheckCallback() {
            @Override
            public void loginResult(String result) {
                PUBSDKPlatform.getInstance().reportLoginSucc2Pub(result);
            }
        });
    }

    public void logout() {
        BRSdkApi.getInstance().onLogout();
    }

    /**
     * Builds a BRSdkPay from the platform params. The pass-through ExtInfo depends on the pay
     * mode: client pay uses the order ID directly, while otherwise the extension string is decoded
     * with SDKTools, parsed as JSON, and its pubsdkOrderId field is used.
     */
    public void pay(PUBPayParams payParams) {
        BRSdkPay pay = new BRSdkPay();
        //透传参数
        if (PUBPay.getInstance().isClientPay()) {
            //客户端SDK支付默认透传参数为CP订单号
            pay.setExtInfo(payParams.getOrderID());
        } else {
            //否则透传参数为扩展信息中的pubsdk订单号
            JSONObject json = JSONObject.parseObject(SDKTools.decodeToString(payParams.getExtension()));
            pay.setExtInfo(json.getString("pubsdkOrderId"));
        }
        pay.setProductId(payParams.getProductId());//商品id
        pay.setProductName(payParams.getProductName());//商品名称
        pay.setProductDesc(payParams.getProductDesc());//商品描述
        // Count, currency name and exchange rate are fixed here rather than taken from payParams,
        // so every order is sent as one unit.
        pay.setProductCount("1");//商品数量 默认1
        pay.setProductPrice(payParams.getProductPrice());//商品支付价格
        pay.setCurrencyName("灵玉");//游戏内货币名称
        pay.setExchangeRate("10");//游戏内货币兑换比例
        pay.setRoleId(payParams.getRoleId()); //角色id
        pay.setRoleName(payParams.getRoleName());//角色名称
        pay.setServerId(payParams.getServerId());//服务器id
        pay.setServerName(payParams.getServerName());//服务器名称
        BRSdkApi.getInstance().onPay(pay);
    }

    public void onEventLog(String event, JSONObject data) {
        // Only these four events reach BRSdkApi; any other event is dropped, so getBRSdkRole never
        // returns null when called from here.
        if ("create_role".equals(event) || "role_login".equals(event) || "level_up".equals(event) || "role_logout".equals(event)) {
            BRSdkApi.getInstance().onUpRole(getBRSdkRole(event, data));
        }
    }

    /**
     * Maps the event name to a BRSdkRole.Event and fills the remaining fields; an unknown name
     * returns null without filling anything.
     */
    private BRSdkRole getBRSdkRole(String event, JSONObject data) {

        BRSdkRole role = new BRSdkRole();
        switch (event) {
            case "role_login":
                role.setRoleEvent(BRSdkRole.Event.online);
                return fillBRSdkRole(role, data, event);
            case "role_logout":
                role.setRoleEvent(BRSdkRole.Event.offline);
                return fillBRSdkRole(role, data, event);
            case "level_up":
                role.setRoleEvent(BRSdkRole.Event.levelUp);
                return fillBRSdkRole(role, data, event);
            case "create_role":
                role.setRoleEvent(BRSdkRole.Event.create);
                return fillBRSdkRole(role, data, event);
            default:
                return null;
        }

    }

    /**
     * Each optional field is copied only when the value is non-null, non-empty and not the literal
     * text "null". Otherwise a default is used: "0" for ids, level and VIP level, "1" for combat
     * power, and the same placeholder text for server and role name. For example, server_id "null"
     * becomes "0", and a missing role_combat becomes "1". data itself must not be null.
     */
    private BRSdkRole fillBRSdkRole(BRSdkRole role, JSONObject data, String event) {
        if (data.getString("server_id") != null && !data.getString("server_id").isEmpty() && !data.getString("server_id").equals("null")) {
            role.setServerId(data.getString("server_id"));
        } else {
            role.setServerId("0");
        }
        if (data.getString("server_name") != null && !data.getString("server_name").isEmpty() && !data.getString("server_name").equals("null")) {
            role.setServerName(data.getString("server_name"));
        } else {
            role.setServerName("无");
        }
        if (data.getString("role_id") != null && !data.getString("role_id").isEmpty() && !data.getString("role_id").equals("null")) {
            role.setRoleId(data.getString("role_id"));
        } else {
            role.setRoleId("0");
        }
        if (data.getString("role_name") != null && !data.getString("role_name").isEmpty() && !data.getString("role_name").equals("null")) {
            role.setRoleName(data.getString("role_name"));
        } else {
            role.setRoleName("无");
        }
        if (data.getString("role_level") != null && !data.getString("role_level").isEmpty() && !data.getString("role_level").equals("null")) {
            role.setRoleLevel(data.getString("role_level"));
        } else {
            role.setRoleLevel("0");
        }
        // Create time is the current Unix time in seconds, and only for create_role, so
        // 1234567890123 ms becomes "1234567890"; every other event sends "0".
        if ("create_role".equals(event)) {
            role.setCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        } else {
            role.setCreateTime("0");
        }
        // Balance, profession, party, reincarnation and gender are never read from data; they
        // always get the fixed values set here.
        role.setBalance("0");
        if (data.getString("role_vip_level") != null && !data.getString("role_vip_level").isEmpty() && !data.getString("role_vip_level").equals("null")) {
            role.setVipLevel(data.getString("role_vip_level"));
        } else {
            role.setVipLevel("0");
        }
        if (data.getString("role_combat") != null && !data.getString("role_combat").isEmpty() && !data.getString("role_combat").equals("null")) {
            role.setRolePower(data.getString("role_combat"));
        } else {
            role.setRolePower("1");
        }
        role.setProfession("未知");
        role.setPartyId("0");
        role.setPartyName("无");
        role.setReincarnation("0");
        role.setGender(BRSdkRole.Gender.unknown);
        return role;
    }

}
