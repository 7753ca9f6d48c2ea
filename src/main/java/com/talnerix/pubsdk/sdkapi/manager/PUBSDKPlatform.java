/*
 * Acts as the process-wide hub of the SDK: the host forwards its Application and Activity
 * lifecycle calls here, and they are relayed to the loaded application proxies and the registered
 * activity callbacks. Initialization records the project, subgame and channel ids, then
 * initializes the user, pay, analytics, push, share and ad plugins. Results travel through
 * onResult as integer codes, which are handed to each registered PUBISDKListener, and a few codes
 * also log a behavior event. setSDKListener turns those codes into the host's PUBIListener
 * callbacks; its init-success branch reads both the Activity from init and the Application from
 * onAppCreate. Login payloads are parsed from JSON and stored as the current user, which
 * clientPaySaveOrder later reads.
 */
package com.talnerix.pubsdk.sdkapi.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.screen.NotchScreenManager;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.glog.utils.EncryptUtils;
import com.talnerix.pubsdk.sdkapi.listener.PUBIActivityCallback;
import com.talnerix.pubsdk.sdkapi.listener.PUBIApplicationListener;
import com.talnerix.pubsdk.sdkapi.listener.PUBIListener;
import com.talnerix.pubsdk.sdkapi.listener.PUBISDKListener;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.model.PUBUserParams;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdkapi.plugin.PUBAdSet;
import com.talnerix.pubsdk.sdkapi.plugin.PUBAnalyticsForInner;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPush;
import com.talnerix.pubsdk.sdkapi.plugin.PUBShare;
import com.talnerix.pubsdk.sdkapi.plugin.PUBUser;
import com.talnerix.pubsdk.sdkapi.plugin.factory.PUBPluginFactory;
import com.talnerix.pubsdk.sdkapi.verify.PubUserVerify;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PUBSDKPlatform {
    /**
     * Prefix given to proxy class names that start with a dot, so ".App" resolves to
     * com.lgame.sdk.platform.App.
     */
    private static final String DEFAULT_PKG_NAME = "com.lgame.sdk.platform";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile PUBSDKPlatform instance;
    private static final String TAG = PUBSDKPlatform.class.getName();
    /**
     * Bound to the main looper at construction, so runOnMainThread can post from any thread.
     */
    private final Handler mainThreadHandler;
    /**
     * Receivers of each code passed to onResult, called in registration order.
     */
    private final List<PUBISDKListener> listeners;
    /**
     * Targets of the forwarded Activity lifecycle calls; setActivityCallback keeps the entries
     * non-null and distinct by equals.
     */
    private final List<PUBIActivityCallback> activityCallbacks;
    /**
     * Application proxies built from the configured class names; rebuilt on each
     * onAppAttachBaseContext.
     */
    private final List<PUBIApplicationListener> applicationListeners;
    private Activity mCreateActivity;
    /**
     * The Activity passed to init; getActivity, showTips and the init-success listener branch read
     * it, so it is null until init runs.
     */
    private Activity mContext;
    /**
     * Set by onAppCreate and used by the init-success branch to initialize ads.
     */
    private Application mApplication;
    /**
     * Current user, replaced on each stored login result; null until one arrives, or after an
     * empty login string.
     */
    private PUBUserParams mPUBUserParams;
    private boolean isLogin;
    private boolean isInit;
    private boolean isLogout;
    /**
     * When true, the init-success branch starts a login right after the host is told that init
     * succeeded.
     */
    private boolean isActionLogin;
    private String thirdExtension;
    private String mSwitchConfig;

    private PUBSDKPlatform() {
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList<PUBISDKListener>();
        this.activityCallbacks = new ArrayList<PUBIActivityCallback>(1);
        this.applicationListeners = new ArrayList<PUBIApplicationListener>(2);
    }

    /**
     * Runs before any listener sees a code: on 19001 it initializes the base utilities with the
     * current Activity, so listener work for that code finds them ready.
     */
    private void beforeProcess(int code, String msg) {
        if (code == 19001) {
            SDKBaseUtils.getInstance().initActivity(getActivity(), "pubglog");
        }
    }

    /**
     * The unsynchronized first check keeps later calls cheap, and the second check inside the lock
     * stops two racing threads from each creating an instance.
     */
    public static PUBSDKPlatform getInstance() {
        if (PUBSDKPlatform.instance == null) {
            synchronized (PUBSDKPlatform.class) {
                if (PUBSDKPlatform.instance == null) {
                    PUBSDKPlatform.instance = new PUBSDKPlatform();
                }
            }
        }
        return PUBSDKPlatform.instance;
    }

    private String getSessionId() {
        final String uuid = UUID.randomUUID().toString();
        final String sessionId = EncryptUtils.md5(uuid + String.valueOf(System.currentTimeMillis()) + String.valueOf(Math.random() * 1000000000L)).toLowerCase();
        Logger.i("uuid:" + uuid + ",sessionId:" + sessionId);
        return sessionId;
    }

    /**
     * Returns null for a blank name, or when the class cannot be found, instantiated or accessed;
     * the error is printed and the caller skips that entry. The class needs an accessible
     * no-argument constructor.
     */
    private PUBIApplicationListener newApplicationInstance(final Context context, String clsName) {
        if (clsName == null || SDKTools.isNullOrEmpty(clsName)) {
            return null;
        }
        PUBIApplicationListener applicationAdapter = null;
        try {
            // Relative names get the default package; for example, ".GameApp" becomes
            // com.lgame.sdk.platform.GameApp.
            if (clsName.startsWith(".")) {
                clsName = DEFAULT_PKG_NAME + clsName;
            }
            final Class<?> cls = Class.forName(clsName);
            applicationAdapter = (PUBIApplicationListener) cls.newInstance();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return applicationAdapter;
    }

    /**
     * Stores the user, then rebuilds the payload with the keys pubToken, isNewUser and
     * pubAccountId, which the 19004 branch of setSDKListener reads back.
     */
    private void onAuthResult(final PUBUserParams userParams) {
        setPubUser(userParams);
        final JSONObject result = new JSONObject();
        result.put("pubToken", userParams.getPubsdkToken());
        result.put("isNewUser", userParams.isNewUser());
        result.put("pubAccountId", userParams.getPubsdkAccountId());
        this.onResult(19004, result.toString());
    }

    /**
     * Maps a JSON login payload with the keys pubToken, pubAccountId and isNewUser onto a
     * PUBUserParams; a null or empty string yields null.
     */
    public PUBUserParams changePubUserFromWeb2Native(final String userInfo) {
        if (TextUtils.isEmpty(userInfo)) {
            return null;
        }
        final JSONObject user = JSONObject.parseObject(userInfo);
        final PUBUserParams userParams = new PUBUserParams();
        userParams.setPubsdkToken(user.getString("pubToken"));
        userParams.setPubsdkAccountId(user.getString("pubAccountId"));
        userParams.setNewUser(user.getBoolean("isNewUser"));
        return userParams;
    }

    /**
     * Posts an order-save request to the pub server and reports back through asyncCallback. A user
     * must already be stored, because the account id is read from getPUBUserParams without a null
     * check. The ids come from PUBConfigManager and the order details come from pubPayParams.
     */
    public void clientPaySaveOrder(final PUBPayParams pubPayParams, final AsyncCallback asyncCallback) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("channelId", PUBConfigManager.getInstance().getChannelId());
        jsonObject.put("adId", PUBConfigManager.getInstance().getAdId());
        jsonObject.put("pubsdkAccountId", getInstance().getPUBUserParams().getPubsdkAccountId());
        jsonObject.put("cpsdkOrderId", pubPayParams.getOrderID());
        jsonObject.put("productId", pubPayParams.getProductId());
        jsonObject.put("productName", pubPayParams.getProductName());
        // In this request the quantity is always 1 and the currency always CNY, and the product
        // price is sent as the order amount.
        jsonObject.put("productNum", "1");
        jsonObject.put("orderAmount", pubPayParams.getProductPrice());
        jsonObject.put("currency", "CNY");
        jsonObject.put("roleId", pubPayParams.getRoleId());
        jsonObject.put("roleName", pubPayParams.getRoleName());
        jsonObject.put("roleLevel", pubPayParams.getRoleLevel());
        jsonObject.put("serverId", pubPayParams.getServerId());
        jsonObject.put("serverName", pubPayParams.getServerName());
        jsonObject.put("cpNotifyUrl", pubPayParams.getPayNotifyUrl());
        jsonObject.put("deviceEnv", PUBSDK.getDeviceEnv());
        // These three fields are sent as empty strings rather than left out.
        jsonObject.put("payReturnUrl", "");
        jsonObject.put("payMethode", "");
        jsonObject.put("payEnv", "");
        jsonObject.put("extension", pubPayParams.getExtension());
        // The format only appends /sdk/client/pay/saveorder to the configured server base URL.
        final String url = String.format(SDKDevelopParams.getInstance().getPubServerUrl() + "%s", "/sdk/client/pay/saveorder");
        HttpProxy.postJ(url, jsonObject, asyncCallback);
    }

    public Activity getActivity() {
        return this.mContext;
    }

    public Application getApplication() {
        return this.mApplication;
    }

    public PUBUserParams getPUBUserParams() {
        return this.mPUBUserParams;
    }

    public String getSDKVersionCode() {
        return SDKDevelopParams.getInstance().getSdkVersionCode();
    }

    public String getSwitchConfig() {
        return this.mSwitchConfig;
    }

    public String getThirdExtension() {
        return this.thirdExtension;
    }

    /**
     * Stores the Activity first, so getActivity works even if a plugin fails. Plugins initialize
     * in the listed order; the first exception skips the rest and is reported as code 19002, which
     * setSDKListener turns into onInitFailed. onCreate is forwarded to the activity callbacks in
     * either case.
     */
    public void init(final Activity activity) {
        this.mContext = activity;
        try {
            NotchScreenManager.getInstance().setDisplayInNotch(activity);
            PUBUser.getInstance().init();
            PUBPay.getInstance().init();
            PUBAnalyticsForInner.getInstance().init();
            PUBPush.getInstance().init();
            PUBShare.getInstance().init();
            PUBAdSet.getInstance().init();
        }
        catch (Exception e) {
            this.onResult(19002, SDKTools.handleThrow(e));
        }
        this.onCreate(activity);
    }

    /**
     * Splits channelId on '-' to get the project and subgame ids and keeps the whole string as the
     * channel id. For example, "10-20-3" sets project 10, subgame 20 and channel "10-20-3". The id
     * needs at least one '-', or the second index throws.
     */
    public void init(final Activity activity, final String channelId) {
        PUBConfigManager.getInstance().setProjectId(channelId.split("-")[0]);
        PUBConfigManager.getInstance().setSubgameId(channelId.split("-")[1]);
        PUBConfigManager.getInstance().setChannelId(channelId);
        this.init(activity);
    }

    /**
     * Same as the channel-string overload, but the three ids are passed separately.
     */
    public void init(final Activity activity, final String projectId, final String subgameId, final String channelId) {
        PUBConfigManager.getInstance().setProjectId(projectId);
        PUBConfigManager.getInstance().setSubgameId(subgameId);
        PUBConfigManager.getInstance().setChannelId(channelId);
        this.init(activity);
    }

    public boolean isInit() {
        return this.isInit;
    }

    /**
     * Returns the flag written by setLogining; a failed check in onLoginResultWithCheckNotReport
     * clears it.
     */
    public boolean isLogining() {
        return this.isLogin;
    }

    public boolean isLogout() {
        return this.isLogout;
    }

    /**
     * Compares the id of the main looper's thread with the id of the calling thread.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * Forwards to each activity callback in registration order; the other Activity lifecycle
     * methods below follow the same pattern.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (this.activityCallbacks != null) {
            for (final PUBIActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Builds the application proxies and calls their attach hook with context. Plugin info and SDK
     * params are loaded from context2 first, because the proxy list is read from those params.
     * Under pub_application_proxy_name it is a comma-separated list of class names, such as
     * ".A,com.x.B". Any exception is printed and skips the remaining steps.
     */
    public void onAppAttachBaseContext(final Context context, final Context context2) {
        try {
            // Clearing first keeps a repeated call from registering the same proxies twice.
            this.applicationListeners.clear();
            PUBPluginFactory.getInstance().loadPluginInfo(context2);
            SDKDevelopParams.getInstance().getSDKParams(context2);
            if (!SDKDevelopParams.getInstance().getStringTargetInfo("pub_application_proxy_name").isEmpty()) {
                final String[] proxyNames = SDKDevelopParams.getInstance().getStringTargetInfo("pub_application_proxy_name").split(",");
                if (proxyNames.length > 0) {
                    for (final String clsName : proxyNames) {
                        // Empty entries, such as one left by a trailing comma, are skipped, and
                        // classes that fail to load are dropped.
                        if (!TextUtils.isEmpty(clsName)) {
                            final PUBIApplicationListener applicationListener = this.newApplicationInstance(context, clsName);
                            if (applicationListener != null) {
                                this.applicationListeners.add(applicationListener);
                            }
                        }
                    }
                }
            }
            final Iterator<PUBIApplicationListener> iterator = this.applicationListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onProxyAttachBaseContext(context);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relays the change to the proxies loaded in onAppAttachBaseContext; does nothing if none were
     * loaded.
     */
    public void onAppConfigurationChanged(final Application application, final Configuration configuration) {
        final Iterator<PUBIApplicationListener> iterator = this.applicationListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onProxyConfigurationChanged(configuration);
        }
    }

    /**
     * Stores the Application, initializes the base utilities, runs each proxy's create hook, then
     * sets up the GLog session and context. An exception at any step is printed and skips the
     * steps after it, including the GLog setup.
     */
    public void onAppCreate(final Application application) {
        try {
            this.mApplication = application;
            Logger.d(PUBSDKPlatform.TAG, "the application is " + this.mApplication.toString());
            SDKBaseUtils.getInstance().initApplication(this.mApplication);
            final Iterator<PUBIApplicationListener> iterator = this.applicationListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onProxyCreate();
            }
            GLog.getInstance().initSessionId();
            GLog.getInstance().setContext(application);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onBackPressed();
            }
        }
    }

    /**
     * init also calls this at its end, so callbacks registered before init receive onCreate with
     * the init Activity.
     */
    public void onCreate(final Activity activity) {
        if (this.activityCallbacks != null) {
            for (final PUBIActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onCreate(activity);
            }
        }
    }

    public void onDestroy() {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onDestroy();
            }
        }
    }

    public void onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onKeyDown(keyCode, keyEvent);
            }
        }
    }

    /**
     * Converts the payload, stores it as the current user, reports 19004 with the raw string, then
     * shows the floating view. The string must carry pubToken and pubAccountId for the 19004
     * listener branch to report success.
     */
    public void onLoginResult(final String userInfo) {
        final PUBUserParams userParams = this.changePubUserFromWeb2Native(userInfo);
        this.setPubUser(userParams);
        this.onResult(19004, userInfo);
        PUBUser.getInstance().showFloatView();
    }

    /**
     * Reports without storing the user: 19039 for an account switch, which setSDKListener passes
     * to onCustomResult, and 19004 otherwise.
     */
    public void onLoginResult(final boolean isSwitchAccount, final String userInfo) {
        if (isSwitchAccount) {
            this.onResult(19039, userInfo);
        }
        else {
            this.onResult(19004, userInfo);
        }
    }

    /**
     * Checks the login data with PubUserVerify.userAuth. On failure it clears the logging-in flag
     * and reports 19005. On success it hands the result string to the given callback and reports
     * no code.
     */
    public void onLoginResultWithCheckNotReport(final String data, final PUBLoginCheckCallback pubLoginCheckCallback) {
        PubUserVerify.userAuth(data, new AsyncCallback() {
            public void onFailed(final String message) {
                PUBSDKPlatform.this.setLogining(false);
                PUBSDKPlatform.this.onResult(19005, message);
            }

            public void onSuccObj(final Object obj) {
                pubLoginCheckCallback.loginResult(obj.toString());
            }
        });
    }

    public void onNewIntent(final Intent intent) {
        if (this.activityCallbacks != null) {
            for (final PUBIActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onPause();
            }
        }
    }

    public void onRequestPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestart() {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onRestart();
            }
        }
    }

    /**
     * Hands the restored Bundle to each activity callback in registration order.
     */
    public void onRestoreInstanceState(final Bundle bundle) {
        for (final PUBIActivityCallback activityCallback : this.activityCallbacks) {
            activityCallback.onRestoreInstanceState(bundle);
        }
    }

    /**
     * Each result code is dispatched here in a fixed order: beforeProcess, then each listener in
     * registration order, then a behavior event for 19001, 19002, 19004 and 19005. Other codes log
     * no event here. Because listeners run first, an exception thrown by a listener also skips the
     * event.
     */
    public void onResult(final int code, final String msg) {
        this.beforeProcess(code, msg);
        Logger.d(PUBSDKPlatform.TAG, "onResult code = " + code + " ,  msg = " + msg);
        for (final PUBISDKListener pubisdkListener : this.listeners) {
            pubisdkListener.onResult(code, msg);
        }
        if (code == 19001) {
            GLog.getInstance().statisticBehaviorEvent("602");
        }
        else if (code == 19002) {
            // Of the four codes, only 19002 passes msg along with its event.
            GLog.getInstance().statisticBehaviorEvent("603", false, false, msg);
        }
        else if (code == 19004) {
            GLog.getInstance().statisticBehaviorEvent("612");
        }
        else if (code == 19005) {
            GLog.getInstance().statisticBehaviorEvent("613");
        }
    }

    public void onResume() {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onResume();
            }
        }
    }

    public void onSaveInstanceState(final Bundle bundle) {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onSaveInstanceState(bundle);
            }
        }
    }

    public void onStart() {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onStart();
            }
        }
    }

    public void onStop() {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onStop();
            }
        }
    }

    /**
     * Maps the JSON onto PUBUserParams by bean properties, then stores it and reports 19004 with a
     * rebuilt payload. The listener therefore receives pubToken and pubAccountId, whatever other
     * keys userInfo had.
     */
    public void reportLoginSucc2Pub(final String userInfo) {
        final PUBUserParams userParams = JSON.parseObject(userInfo, PUBUserParams.class);
        this.onAuthResult(userParams);
    }

    /**
     * Posts to the main looper, so the runnable runs later even when the caller is already on the
     * main thread.
     */
    public void runOnMainThread(final Runnable runnable) {
        if (this.mainThreadHandler != null) {
            this.mainThreadHandler.post(runnable);
        }
        else if (this.mContext != null) {
            this.mContext.runOnUiThread(runnable);
        }
    }

    public void setActionLogin(final boolean isActionLogin) {
        this.isActionLogin = isActionLogin;
    }

    /**
     * Ignores null and any callback already registered by equals, so each callback is notified
     * once per lifecycle event.
     */
    public void setActivityCallback(final PUBIActivityCallback pubiActivityCallback) {
        if (!this.activityCallbacks.contains(pubiActivityCallback) && pubiActivityCallback != null) {
            this.activityCallbacks.add(pubiActivityCallback);
        }
    }

    public void setLogining(final boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setLogout(final boolean isLogout) {
        this.isLogout = isLogout;
    }

    public void setPubUser(final PUBUserParams userParams) {
        this.mPUBUserParams = userParams;
    }

    /**
     * Wraps the host listener in a PUBISDKListener that maps result codes onto its callbacks;
     * codes without a case go to onCustomResult.
     */
    public void setSDKListener(final PUBIListener listener) {
        final PUBISDKListener sdkListener = new PUBISDKListener() {
            @Override
            public void onResult(final int code, final String msg) {
                switch (code) {
                    case 19002: {
                        listener.onInitFailed(msg);
                        break;
                    }
                    case 19001: {
                        // Marks the SDK initialized before reporting, so isInit is already true
                        // when onInitSuccess runs.
                        PUBSDKPlatform.this.isInit = true;
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("project_id", PUBConfigManager.getInstance().getProjectId());
                        jsonObject.put("subgame_id", PUBConfigManager.getInstance().getSubgameId());
                        jsonObject.put("channel_id", PUBConfigManager.getInstance().getChannelId());
                        jsonObject.put("ad_details", "");
                        jsonObject.put("ad_id", PUBConfigManager.getInstance().getAdId());
                        jsonObject.put("pubsdk_version", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
                        try {
                            // The app version is "versionName-versionCode", for example
                            // "1.4.0-27", and falls back to "0-0" if the package lookup fails.
                            final String versionName = PUBSDKPlatform.this.getActivity().getPackageManager().getPackageInfo(PUBSDKPlatform.this.getActivity().getPackageName(), 0).versionName;
                            final int versionCode = PUBSDKPlatform.this.getActivity().getPackageManager().getPackageInfo(PUBSDKPlatform.this.getActivity().getPackageName(), 0).versionCode;
                            jsonObject.put("app_version", (versionName + "-" + versionCode));
                        }
                        catch (PackageManager.NameNotFoundException e) {
                            jsonObject.put("app_version", "0-0");
                        }
                        // GLog gets this device info before initPub and the 101 event, so the
                        // event is logged after these ids are in place.
                        GLog.getInstance().setDeviceInfo(jsonObject);
                        GLog.getInstance().initPub(PUBSDKPlatform.this.getActivity());
                        GLog.getInstance().statisticBehaviorEvent("101");
                        PUBAnalyticsForInner.getInstance().initSDK(PUBSDKPlatform.this.getActivity());
                        listener.onInitSuccess();
                        // Uses the Application stored by onAppCreate, so that call has to happen
                        // before init succeeds.
                        PUBAdSet.getInstance().initAd(PUBSDKPlatform.this.getApplication());
                        Logger.d("loginAction3");
                        // When setActionLogin(true) was called, login starts right after the
                        // host's success callback.
                        if (PUBSDKPlatform.this.isActionLogin) {
                            Logger.d("loginAction4");
                            PUBUser.getInstance().login();
                            break;
                        }
                        break;
                    }
                    case 19004: {
                        // Clears the logout flag that 19008 sets.
                        PUBSDKPlatform.this.isLogout = false;
                        Logger.d("PUBSDKPlatform", "PUBActionCode.CODE_LOGIN_SUCCESS " + msg);
                        final JSONObject deviceInfo = new JSONObject();
                        // On 19004 the message should be a JSON object carrying pubAccountId and
                        // pubToken; anything else is reported as a login failure.
                        JSONObject loginResult = null;
                        try {
                            loginResult = JSONObject.parseObject(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (loginResult == null) {
                            listener.onLoginFailed(msg);
                            break;
                        }
                        // The account id goes to GLog and to the shared device info before the
                        // host receives the token.
                        final String pubAccountId = loginResult.getString("pubAccountId");
                        deviceInfo.put("pubsdk_account_id", pubAccountId);
                        GLog.getInstance().setPubsdkAccountId(pubAccountId);
                        DeviceInfoUtil.getInstance().setDeviceInfo(deviceInfo);
                        listener.onLoginSuccess(loginResult.getString("pubToken"));
                        break;
                    }
                    case 19005: {
                        listener.onLoginFailed(msg);
                        break;
                    }
                    case 19008: {
                        // isLogout stays true until the next 19004 clears it.
                        PUBSDKPlatform.this.isLogout = true;
                        listener.onLogoutSuccess();
                        break;
                    }
                    case 19010: {
                        listener.onPaySuccess();
                        break;
                    }
                    case 19011: {
                        listener.onPayFailed();
                        break;
                    }
                    default: {
                        listener.onCustomResult(code, msg);
                        break;
                    }
                }
            }
        };
        if (!this.listeners.contains(sdkListener)) {
            this.listeners.add(sdkListener);
        }
    }

    public void setSwitchConfig(final String mSwitchConfig) {
        this.mSwitchConfig = mSwitchConfig;
    }

    /**
     * The value is stored locally before the reflective step, so getThirdExtension returns it even
     * when that step fails and the exception is printed.
     */
    public void setThirdExtension(final String thirdExtension) {
        this.thirdExtension = thirdExtension;
        // Hands the extension on to the CP SDK when it is bundled.
        try {
            final Class<?> forName = Class.forName("com.talnerix.cpsdk.manager.CPExtraInfo");
            // getInstance is static, so the receiver passed to invoke is ignored.
            final Object extraInfo = forName.getMethod("getInstance").invoke(forName);
            final Field declaredField = forName.getDeclaredField("thirdExtension");
            declaredField.setAccessible(true);
            final Method declaredMethod = forName.getDeclaredMethod("setThirdExtension", String.class);
            declaredMethod.invoke(extraInfo, thirdExtension);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with the message and one button that only closes it, posted to the UI thread
     * of the Activity from init. getActivity is null before init, so calling this earlier fails.
     */
    public void showTips(final String message) {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(PUBSDKPlatform.this.getActivity()).setTitle("温馨提示").setMessage(message).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int which) {
                    }
                });
                builder.show();

            }
        });
    }
}
