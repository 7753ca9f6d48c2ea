/*
 * Central singleton for startup, login, payment and lifecycle fan-out. init stores the
 * InitCallback, and readBaseConfig loads the global config from the cache or from assets, parses
 * it into the client-init JSON and asks SystemManager for the base config. On success, initPubSDK
 * loads the auto-login preference, preloads web views and runs the announcement check; either
 * outcome of that check marks the SDK inited and calls InitSucc. invokeActivitySide refuses to
 * start ActivitySide until isInited is set, unless the caller says init is not needed. Payments
 * build a query URL and open it in a web float view, with the order params and callback kept in
 * fields. Lifecycle and permission results are forwarded to registered activity callbacks.
 */
package com.talnerix.pubsdk.sdkapi.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.XCallbackManager;
import com.talnerix.pubsdk.base.callback.InitCallback;
import com.talnerix.pubsdk.base.callback.LogoutCallback;
import com.talnerix.pubsdk.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.base.utils.mtwalle.ChannelInfo;
import com.talnerix.pubsdk.base.utils.mtwalle.V1Channel;
import com.talnerix.pubsdk.base.utils.mtwalle.WalleChannelReader;
import com.talnerix.pubsdk.floatview.FloatUtil;
import com.talnerix.pubsdk.floatview.webimage.ImgResourceManager;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.permission.GetAndRequestPermission;
import com.talnerix.pubsdk.privacy.OnAnnouncementCallback;
import com.talnerix.pubsdk.sdkapi.listener.PUBIActivityCallback;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.BarleyPayParams;
import com.talnerix.pubsdk.sdkapi.model.BarleyUserParams;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.talnerix.pubsdk.sdklogin.ActivityManager;
import com.talnerix.pubsdk.sdklogin.ActivitySide;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.sdklogin.user.SystemManager;
import com.talnerix.pubsdk.sdklogin.util.DialogHelper;
import com.talnerix.pubsdk.webview.WebViewPool;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BarleySDK {

    private final static String TAG = "IWSDK";
    private final static BarleySDK instance = new BarleySDK();
    /**
     * Params of the latest payment; each invokePay call replaces them.
     */
    private BarleyPayParams barleyPayParams;
    /**
     * Cleared to null by logout.
     */
    private BarleyUserParams barleyUserParams;
    /**
     * Set by logout, and cleared when a login started by loginAccount finishes with result code 1.
     */
    private boolean isUserLogout = false;
    /**
     * Client-init JSON parsed from the global config in readBaseConfig.
     */
    private JSONObject mClientInit;
    /**
     * Set in checkAnnouncement, in the InitFailed path of readBaseConfig, and when init is called
     * while context is already set. Once set, initPubSDK returns at once and invokeActivitySide
     * lets calls through.
     */
    private boolean isInited;
    /**
     * Activity used for preferences and as the target for pay and float views; getTargetActivity
     * fills it from PUBSDKPlatform when it is null.
     */
    private Activity context;
    /**
     * Cache for getIwAdId; empty means not resolved yet, so the sources are tried again.
     */
    private String channelId = "";
    /**
     * Login wrapper built by loginAccount and handed out through getCallBack; whoever finishes the
     * login must call its onFinished.
     */
    private XDispatcherCallback callBack;
    // 支付结果回调，由支付网页取走
    private XDispatcherCallback payCallBack;
    /**
     * Loaded from the iw_autoLogin preferences in initPubSDK; a missing key reads as true.
     */
    private boolean autoLogin = true;
    private SharedPreferences preferences;
    /**
     * Created on the first addActivityCallback; it stays null until then, which the fan-out loops
     * check.
     */
    private List<PUBIActivityCallback> activityCallbackList;
    /**
     * In-memory copy of the global config; while it is null, getSwitchConfig falls back to the
     * value stored in SPUtil.
     */
    private String mSwitchConfig;
    private InitCallback initCallback;

    private BarleySDK() {
    }

    public static BarleySDK getInstance() {
        return instance;
    }

    private Intent buildIntent(int functionCode) {
        // Returns an Intent with no target class and only the function code under functionCode;
        // the class has to be set separately, as invokeActivitySide does with setClass.
        Intent intent = new Intent();
        intent.putExtra("functionCode", functionCode);
        return intent;
    }

    /**
     * 检查公告
     */
    private void checkAnnouncement() {
        // Both announcement outcomes end here. The flag is set before InitSucc, so code run from
        // InitSucc already sees the SDK as inited.
        isInited = true;
        getInitCallback().InitSucc();
        TalnerixUserManager.changeOldUser2New();
    }

    private void initPubSDK(final Activity activity) {
        //  已经初始化则不再初始化
        if (isInited) {
            return;
        }
        if (activity == null) {
            Logger.e("Activity Param is null");
            return;
        }

        Logger.d(TAG, "walle " + WalleChannelReader.getChannel(activity));
        // From here on, the Activity passed in replaces any earlier context.
        context = activity;
        preferences = this.context.getSharedPreferences("iw_autoLogin", Context.MODE_PRIVATE);
        autoLogin = preferences.getBoolean("autoLogin", true);

        WebViewPool.getInstance().preload();
        // Init is not finished until the announcement callback in submitStartApp reaches
        // checkAnnouncement.
        submitStartApp(activity);
    }

    private void invokePay(BarleyPayParams params, XDispatcherCallback callback) {
        invokePay(params, callback, false);
    }

    private void invokePay(BarleyPayParams params, XDispatcherCallback callback, boolean isSwitchPay) {
        // The previous order's params are dropped and payCallBack is overwritten, so only the
        // latest order's params and callback are kept.
        if (getBarleyPayParams() != null) {
            setBarleyPayParams(null);
        }
        String deviceId = SDKBaseUtils.getInstance().getDeviceId();
        setBarleyPayParams(params);
        payCallBack = callback;
        // The URL starts from the configured pub_user_url plus /pay/?. Only goodsName, serverName
        // and roleName go through encode; other values are appended as they are. An empty product
        // type becomes goodsType=1. sdkStatisticBehavior is 1 when GLog has a session id and 0
        // otherwise.
        String payUrl = SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url") + "/pay/?" +
                "encryption=" + 0 + "&" +
                "android=" + 1 + "&" +
                "dlang=" + TalnerixUserManager.getLanguageEnv() + "&" +
                "sdkServer=" + SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "&" +
                "projectId=" + PUBConfigManager.getInstance().getProjectId() + "&" +
                "subgameId=" + PUBConfigManager.getInstance().getSubgameId() + "&" +

                "channelId=" + PUBConfigManager.getInstance().getChannelId() + "&" +
                "pubsdkOrderId=" + params.getOrderID() + "&" +
                "goodsType=" + (TextUtils.isEmpty(params.getProductType()) ? "1" : params.getProductType()) + "&" +
                "goodsName=" + encode(params.getProductName()) + "&" +
                "goodsId=" + params.getProductId() + "&" +
                "goodsPrice=" + params.getProductPrice() + "&" +
                "goodsCount=" + params.getBuyNum() + "&" +
                "serverName=" + encode(params.getServerName()) + "&" +
                "roleName=" + encode(params.getRoleName()) + "&" +
                "payType=" + getInstance().getPayType() + "&" +
                "isEmu=" + (SDKBaseUtils.getInstance().isEmulator()) + "&" +
                "deviceID=" + deviceId + "&" +
                "&sdkStatisticBehavior=" + (TextUtils.isEmpty(GLog.getInstance().getSessionId()) ? 0 : 1) + "&adId=" + PUBConfigManager.getInstance().getAdId();


        String sessionId = GLog.getInstance().getSessionId();
        // The session id and the report URL are added only when a session exists, which matches
        // sdkStatisticBehavior=1 in the base URL.
        if (!TextUtils.isEmpty(sessionId)) {
            payUrl += ("&sessionId=" + sessionId);
            payUrl += ("&" + "glogReportUrl=" + GLog.getInstance().getGlogReportUrl());
        }
        // Shown on getTargetActivity, which may fall back to the platform's Activity when context
        // is null.
        FloatUtil.getInstance().showWebFloatView(BarleySDK.getInstance().getTargetActivity(), payUrl);
    }

    private void readBaseConfig(final Activity activity) {
        // The cached "global" string wins. Only when it is empty is talnerix/global.json read from
        // assets, and it is then persisted through setSwitchConfig.
        String global = SPUtil.getInstance().get("global", "");
        if (TextUtils.isEmpty(global)) {
            global = SDKTools.getAssetConfigs(activity, "talnerix/global.json");
            // Every space is removed before the text is persisted, including any spaces inside
            // JSON string values.
            BarleySDK.getInstance().setSwitchConfig(global.replace(" ", ""));
        }
        if (!TextUtils.isEmpty(global)) {
            // The cached string is stripped of spaces here too, before parsing.
            JSONObject jsonObject = JSONObject.parseObject(global.replace(" ", ""));
            BarleySDK.getInstance().setClientInit(jsonObject);
        }
        SystemManager.readClientInit();
        SystemManager.loginInit(null);
        // InitFailed still sets isInited, so later invokeActivitySide calls pass the gate and a
        // later initPubSDK returns at once. InitSucc continues to initPubSDK with the same
        // Activity.
        SystemManager.readBaseConfig(new InitCallback() {
            @Override
            public void InitFailed(String msg) {
                isInited = true;
                initCallback.InitFailed(msg);

            }

            @Override
            public void InitSucc() {
                initPubSDK(activity);
            }
        });
    }

    /**
     * 生命周期 callback
     */
    public void addActivityCallback(PUBIActivityCallback activityCallback) {
        if (activityCallbackList == null) {
            activityCallbackList = new ArrayList<>();
        }
        // Duplicates are not checked, so adding the same callback twice gives it two calls per
        // lifecycle event.
        activityCallbackList.add(activityCallback);
    }

    public Activity getActivity() {
        return getTargetActivity();
    }

    public BarleyPayParams getBarleyPayParams() {
        return barleyPayParams;
    }

    public BarleyUserParams getBarleyUserParams() {
        return barleyUserParams;
    }

    public XDispatcherCallback getCallBack() {
        return callBack;
    }

    public XDispatcherCallback getPayCallBack() {
        return payCallBack;
    }

    // 网页参数按 UTF-8 编码
    private static String encode(String value) {
        try {
            // String.valueOf turns a null value into the text null, which is then encoded as
            // ordinary text; if encoding fails, the raw text is returned.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public JSONObject getClientInit() {
        return mClientInit;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    /**
     * 获取渠道号
     */
    public String getIwAdId() {
        String promote = "";
        // Sources are tried in order while channelId stays empty: the Walle channel info, then the
        // V1Channel promote value, then the pub_adid param with an empty default. The first
        // non-empty result is cached; if all are empty, the next call tries them again.
        if (TextUtils.isEmpty(channelId)) {
            ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(getInstance().getTargetActivity());
            if (channelInfo != null) {
                promote = channelInfo.getChannel();
                channelId = promote;
                Logger.i("getIwAdId21:" + promote);
            }
        }
        if (TextUtils.isEmpty(channelId)) {
            promote = V1Channel.getInstance().getPromote(getInstance().getTargetActivity());
            channelId = promote;
            Logger.i("getIwAdId22:" + promote);
        }
        if (TextUtils.isEmpty(channelId)) {
            promote = SDKDevelopParams.getInstance().getStringTargetInfo("pub_adid", "");
            channelId = promote;
            Logger.i("getIwAdId23:" + promote);
        }
        return channelId;
    }

    public String getPayType() {
        return PUBPay.getInstance().getPayType();
    }

    public String getSwitchConfig() {
        // Only null triggers the SPUtil fallback; an empty mSwitchConfig is returned as it is.
        return mSwitchConfig == null ? SPUtil.getInstance().get("global", "") : mSwitchConfig;
    }

    public Activity getTargetActivity() {
        if (context == null) {
            // Can still be null if PUBSDKPlatform has no Activity.
            context = PUBSDKPlatform.getInstance().getActivity();
        }
        return context;
    }

    public void init(Activity activity, InitCallback initCallback) {
        Logger.i("BarleySDK init");
        // The callback is stored, and the image and float helpers receive the activity, before the
        // null check. A null activity therefore still reaches those helpers and then fails through
        // InitFailed.
        this.initCallback = initCallback;
        ImgResourceManager.getInstance().init(activity);
        FloatUtil.getInstance().setBoundingWidth(activity);
        if (activity == null) {
            initCallback.InitFailed("init Activity is null");
            return;
        }
        // Config is read only while context is null. If getTargetActivity or an earlier init has
        // already filled context, init just marks the SDK inited without reading config.
        if (this.context == null) {
            this.context = activity;
            readBaseConfig(activity);
        } else {
            isInited = true;
            Logger.d("is alReady init");
        }
    }

    public void invokeActivitySide(Context context, Intent intent, XDispatcherCallback callback) {
        invokeActivitySide(context, intent, callback, false);
    }

    public void invokeActivitySide(Context context, Intent intent, XDispatcherCallback callback, boolean isNeedInit) {
        Logger.d(TAG, "invokeActivity...");
        // Unless isNeedInit is true, a call made before init finishes reports -1 with the text SDK
        // and starts nothing.
        if (!isNeedInit && !isInited) {
            if (callback != null) {
                callback.onFinished(-1, "SDK");
            }
            return;
        }
        intent.setClass(context, ActivitySide.class);
        // The callback is registered with XCallbackManager, and the returned id travels in the
        // intent as callbackId.
        int code = XCallbackManager.registCallback(callback);
        intent.putExtra("callbackId", code);
        context.startActivity(intent);
        Logger.i("invokeActivitySide");
    }

    public boolean isUserLogout() {
        return isUserLogout;
    }

    public void loginAccount(final XDispatcherCallback callback) {
        Logger.i("loginAccount...");
        // 关闭登录界面
        ActivityManager.getInstance().destroyLoginActivity();
        // The wrapper is stored rather than passed on, so the login ends only when something calls
        // getCallBack().onFinished. A result code of 1 clears isUserLogout, and every result is
        // forwarded to the caller's callback.
        callBack = new XDispatcherCallback() {

            @Override
            public void onFinished(int resultCode, String data) {
                // 关闭登录界面
                ActivityManager.getInstance().destroyLoginActivity();
                if (resultCode == 1) {
                    isUserLogout = false;
                }
                callback.onFinished(resultCode, data);
            }
        };
        LoginManager.getInstance().login();
    }

    public void logout(LogoutCallback logoutCallback) {
        // The flag is set first, then the float view is closed and the user params are cleared;
        // the callback is notified only if one is given.
        isUserLogout = true;

        FloatUtil.getInstance().closeFloatView();

        getInstance().setBarleyUserParams(null);
        if (logoutCallback != null)
            logoutCallback.logoutSuccess();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onEventLog(String eventCode, JSONObject data) {
        GLog.getInstance().pubGameDataEvent(eventCode, data);
    }

    public void onPause() {
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            // Indexes into the live list, so callbacks are called in the order they were added.
            for (int i = 0; i < activityCallbackList.size(); i++) {
                PUBIActivityCallback activityCallback = activityCallbackList.get(i);
                activityCallback.onPause();
            }
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        //渠道方法权限回调
        BarleyGameSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);

        if (requestCode == 18) {
            // 关闭权限提示弹框
            GetAndRequestPermission.getInstance().closeTipsDialog();
            Logger.d(TAG, "init ok...");
        } else if (requestCode == 20) {
            if (activityCallbackList != null && activityCallbackList.size() > 0) {
                for (int i = 0; i < activityCallbackList.size(); i++) {
                    PUBIActivityCallback activityCallback = activityCallbackList.get(i);
                    activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
                }
            }
        }

        if (permissions.length > 0) {
            // grantResults is read at the same index as permissions. For WRITE_EXTERNAL_STORAGE
            // the stored flag is set to true whatever the grant, then a statistics event is chosen
            // by the grant. READ_PHONE_STATE only sends an event, and other permissions are
            // ignored.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    SPUtil.getInstance().put("la_sdk_write_permission", true);
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        GLog.getInstance().statisticBehaviorEvent("121");
                    } else {
                        GLog.getInstance().statisticBehaviorEvent("122");
                    }
                } else if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        GLog.getInstance().statisticBehaviorEvent("111");
                    } else {
                        GLog.getInstance().statisticBehaviorEvent("112");
                    }
                }
            }
        }
    }

    public void onResume() {
        if (activityCallbackList != null && activityCallbackList.size() > 0) {
            for (int i = 0; i < activityCallbackList.size(); i++) {
                PUBIActivityCallback activityCallback = activityCallbackList.get(i);
                activityCallback.onResume();
            }
        }
    }

    /**
     * 网游：充值
     */
    public void pay(final BarleyPayParams barleyPayParams, final XDispatcherCallback callback) {
        try {
            Logger.i("pay..." + barleyPayParams.getExtension());
            // When the decoded extension has switchPayment true, payment opens at once and skips
            // the login check. A null or undecodable extension, or a missing switchPayment key (a
            // null Boolean that throws on unboxing), is printed and falls through.
            if (JSONObject.parseObject(SDKTools.decodeToString(barleyPayParams.getExtension())).getBoolean("switchPayment")) {
                invokePay(barleyPayParams, callback, true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TalnerixUserManager.getLastLoginBean(getInstance().getTargetActivity()) == null) {
            // With no last login record the method returns without calling the callback.
            return;
        }

        // Client pay skips the extension check. Otherwise isPay in the decoded extension chooses
        // between the pay page and a tips dialog showing msg; a missing isPay counts as false.
        if (PUBPay.getInstance().isClientPay()) {
            invokePay(barleyPayParams, callback);
        } else {
            if (!TextUtils.isEmpty(barleyPayParams.getExtension())) {
                JSONObject jsonObject = JSONObject.parseObject(SDKTools.decodeToString(barleyPayParams.getExtension()));
                if (jsonObject.getBooleanValue("isPay")) {
                    invokePay(barleyPayParams, callback);
                } else {
                    // The callback is not called on this path; only the dialog with the
                    // server-provided msg is shown.
                    DialogHelper.showTipsDialog("充值提示", jsonObject.getString("msg"), "确认", "", false, false);
                }
            } else {
                invokePay(barleyPayParams, callback);
            }
        }
    }

    /**
     * 生命周期 callback
     */
    public void removeActivityCallback(PUBIActivityCallback activityCallback) {
        if (activityCallbackList != null) {
            // Removes only the first matching entry if the callback was added more than once.
            activityCallbackList.remove(activityCallback);
        }
    }

    /**
     * 权限申请
     */
    public void requestPermission(Activity activity, int requestPermission, String tipsText) {
        //统一处理权限问题
        GetAndRequestPermission.getInstance().requestALLPermission(activity, requestPermission, tipsText);
    }

    public void setBarleyPayParams(BarleyPayParams barleyPayParams) {
        this.barleyPayParams = barleyPayParams;
    }

    public void setBarleyUserParams(BarleyUserParams barleyUserParams) {
        this.barleyUserParams = barleyUserParams;
    }

    public void setClientInit(JSONObject jsonObject) {
        this.mClientInit = jsonObject;
    }

    public void setSwitchConfig(String mSwitchConfig) {
        this.mSwitchConfig = mSwitchConfig;
        // The value is written both in memory and to SPUtil under global, so the next
        // readBaseConfig finds it cached and skips the asset file.
        SPUtil.getInstance().put("global", mSwitchConfig);
    }

    /**
     * 显示用户中心界面
     */
    public void showAccountCenter() {
        TalnerixUserManager.showUserInfo(getActivity());
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView() {
        // getActivity returns the same Activity as getTargetActivity.
        FloatUtil.getInstance().showFloatView(BarleySDK.getInstance().getActivity());
    }

    public void showLoginView(Activity activity) {
        LoginManager.getInstance().ptNormalLogin();
    }

    public void submitStartApp(final Activity activity) {
        // Cancel and confirm both lead to checkAnnouncement, so the announcement result never
        // blocks init success.
        SystemManager.checkAnnouncement(activity, new OnAnnouncementCallback() {

            @Override
            public void onCancel() {
                checkAnnouncement();
            }

            @Override
            public void onConform() {
                checkAnnouncement();
            }
        });
    }

}
