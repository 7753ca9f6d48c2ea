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

/**
 * Process-wide hub between the host app and the SDK plugins. It forwards Application and Activity
 * lifecycle calls to registered proxies and callbacks, and turns numeric result codes from
 * onResult into calls on the game's PUBIListener.
 */
public class PUBSDKPlatform {
    private static final String DEFAULT_PKG_NAME = "com.lgame.sdk.platform";
    private static volatile PUBSDKPlatform instance;
    private static final String TAG = PUBSDKPlatform.class.getName();
    private final Handler mainThreadHandler;
    private final List<PUBISDKListener> listeners;
    private final List<PUBIActivityCallback> activityCallbacks;
    private final List<PUBIApplicationListener> applicationListeners;
    private Activity mCreateActivity;
    private Activity mContext;
    private Application mApplication;
    private PUBUserParams mPUBUserParams;
    private boolean isLogin;
    private boolean isInit;
    private boolean isLogout;
    private boolean isActionLogin;
    private String thirdExtension;
    private String mSwitchConfig;

    private PUBSDKPlatform() {
        // Bound to the main looper so posted runnables run on the UI thread whatever thread calls
        // runOnMainThread.
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList<PUBISDKListener>();
        this.activityCallbacks = new ArrayList<PUBIActivityCallback>(1);
        this.applicationListeners = new ArrayList<PUBIApplicationListener>(2);
    }

    private void beforeProcess(int code, String msg) {
        if (code == 19001) {
            SDKBaseUtils.getInstance().initActivity(getActivity(), "pubglog");
        }
    }

    /**
     * The volatile field plus the second null check under the lock ensure concurrent first calls
     * create exactly one instance.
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
        // The session id is the lowercased md5 of a random UUID, the current time in ms and a
        // random number. This makes it distinct per call even within the same millisecond.
        final String sessionId = EncryptUtils.md5(uuid + String.valueOf(System.currentTimeMillis()) + String.valueOf(Math.random() * 1000000000L)).toLowerCase();
        Logger.i("uuid:" + uuid + ",sessionId:" + sessionId);
        return sessionId;
    }

    /**
     * Returns null for an empty name or when the class can't be found or instantiated. The class
     * needs an accessible no-arg constructor. A name starting with "." is resolved under the
     * default package, so ".App" becomes "com.lgame.sdk.platform.App".
     */
    private PUBIApplicationListener newApplicationInstance(final Context context, String clsName) {
        if (clsName == null || SDKTools.isNullOrEmpty(clsName)) {
            return null;
        }
        PUBIApplicationListener applicationAdapter = null;
        try {
            if (clsName.startsWith(".")) {
                clsName = "com.lgame.sdk.platform" + clsName;
            }
            final Class<?> cls = Class.forName(clsName);
            // A class that doesn't implement PUBIApplicationListener throws ClassCastException
            // here. It isn't caught in this method, so it reaches the caller's catch and ends the
            // attach loop.
            applicationAdapter = (PUBIApplicationListener) cls.newInstance();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (InstantiationException e2) {
            e2.printStackTrace();
        }
        catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }
        return applicationAdapter;
    }

    private void onAuthResult(final PUBUserParams mPUBUserParams) {
        // The user is stored before the result is dispatched, so listeners handling 19004 already
        // see it through getPUBUserParams().
        setPubUser(mPUBUserParams);
        final JSONObject jo = new JSONObject();
        jo.put("pubToken", mPUBUserParams.getPubsdkToken());
        jo.put("isNewUser", mPUBUserParams.isNewUser());
        jo.put("pubAccountId", mPUBUserParams.getPubsdkAccountId());
        this.onResult(19004, jo.toString());
    }

    public PUBUserParams changePubUserFromWeb2Native(final String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        final JSONObject jo = JSONObject.parseObject(str);
        final PUBUserParams userParams = new PUBUserParams();
        userParams.setPubsdkToken(jo.getString("pubToken"));
        userParams.setPubsdkAccountId(jo.getString("pubAccountId"));
        userParams.setNewUser(jo.getBoolean("isNewUser"));
        return userParams;
    }

    public void clientPaySaveOrder(final PUBPayParams pubPayParams, final AsyncCallback asyncCallback) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("channelId", (Object) PUBConfigManager.getInstance().getChannelId());
        jsonObject.put("adId", (Object) PUBConfigManager.getInstance().getAdId());
        // A user must be set before calling this; getPUBUserParams() is null until a login result
        // has been stored.
        jsonObject.put("pubsdkAccountId", (Object) getInstance().getPUBUserParams().getPubsdkAccountId());
        jsonObject.put("cpsdkOrderId", (Object) pubPayParams.getOrderID());
        jsonObject.put("productId", (Object) pubPayParams.getProductId());
        jsonObject.put("productName", (Object) pubPayParams.getProductName());
        // Each saved order is one unit in CNY; orderAmount is taken as-is from the product price.
        jsonObject.put("productNum", (Object) "1");
        jsonObject.put("orderAmount", (Object) pubPayParams.getProductPrice());
        jsonObject.put("currency", (Object) "CNY");
        jsonObject.put("roleId", (Object) pubPayParams.getRoleId());
        jsonObject.put("roleName", (Object) pubPayParams.getRoleName());
        jsonObject.put("roleLevel", (Object) pubPayParams.getRoleLevel());
        jsonObject.put("serverId", (Object) pubPayParams.getServerId());
        jsonObject.put("serverName", (Object) pubPayParams.getServerName());
        jsonObject.put("cpNotifyUrl", (Object) pubPayParams.getPayNotifyUrl());
        jsonObject.put("deviceEnv", (Object) PUBSDK.getDeviceEnv());
        jsonObject.put("payReturnUrl", (Object) "");
        jsonObject.put("payMethode", (Object) "");
        jsonObject.put("payEnv", (Object) "");
        jsonObject.put("extension", (Object) pubPayParams.getExtension());
        // This yields the server base URL followed directly by "/sdk/client/pay/saveorder", so the
        // base must not end with a slash to avoid "//".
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

    public void init(final Activity activity) {
        this.mContext = activity;
        try {
            // Plugins are initialised in this fixed order. The activity is stored first so any
            // plugin calling getActivity() during init gets it.
            NotchScreenManager.getInstance().setDisplayInNotch(activity);
            PUBUser.getInstance().init();
            PUBPay.getInstance().init();
            PUBAnalyticsForInner.getInstance().init();
            PUBPush.getInstance().init();
            PUBShare.getInstance().init();
            PUBAdSet.getInstance().init();
        }
        catch (Exception e) {
            // A throwing plugin init is reported as 19002 and skips the plugins after it. onCreate
            // below still runs either way.
            this.onResult(19002, SDKTools.handleThrow(e));
        }
        this.onCreate(activity);
    }

    public void init(final Activity activity, final String s) {
        // The id must contain at least one '-'. Otherwise split(...)[1] throws
        // ArrayIndexOutOfBoundsException. For "12-3-7", project is "12", subgame is "3", and the
        // channel id keeps the whole "12-3-7".
        PUBConfigManager.getInstance().setProjectId(s.split("-")[0]);
        PUBConfigManager.getInstance().setSubgameId(s.split("-")[1]);
        PUBConfigManager.getInstance().setChannelId(s);
        this.init(activity);
    }

    public void init(final Activity activity, final String s, final String s2, final String s3) {
        PUBConfigManager.getInstance().setProjectId(s);
        PUBConfigManager.getInstance().setSubgameId(s2);
        PUBConfigManager.getInstance().setChannelId(s3);
        this.init(activity);
    }

    public boolean isInit() {
        return this.isInit;
    }

    public boolean isLogining() {
        return this.isLogin;
    }

    public boolean isLogout() {
        return this.isLogout;
    }

    public boolean isMainThread() {
        // Threads are compared by id, so this is true only on the looper thread of the main
        // looper.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public void onActivityResult(final int n, final int n2, final Intent intent) {
        if (this.activityCallbacks != null) {
            for (final PUBIActivityCallback activityCallback : this.activityCallbacks) {
                activityCallback.onActivityResult(n, n2, intent);
            }
        }
    }

    public void onAppAttachBaseContext(final Context context, final Context context2) {
        try {
            // Clearing first keeps a repeated attach from registering the same proxies twice.
            this.applicationListeners.clear();
            // Plugin info and SDK params are loaded from the second context before
            // pub_application_proxy_name is read, because that value comes from the loaded params.
            PUBPluginFactory.getInstance().loadPluginInfo(context2);
            SDKDevelopParams.getInstance().getSDKParams(context2);
            if (!SDKDevelopParams.getInstance().getStringTargetInfo("pub_application_proxy_name").isEmpty()) {
                // The value is a comma-separated list of class names, and blank entries are
                // skipped. For "a.B,,.C" the entries tried are "a.B" and ".C".
                final String[] split = SDKDevelopParams.getInstance().getStringTargetInfo("pub_application_proxy_name").split(",");
                if (split.length > 0) {
                    for (int length = split.length, i = 0; i < length; ++i) {
                        final String clsName = split[i];
                        if (!TextUtils.isEmpty((CharSequence)clsName)) {
                            final PUBIApplicationListener applicationListener = this.newApplicationInstance(context, clsName);
                            if (applicationListener != null) {
                                this.applicationListeners.add(applicationListener);
                            }
                        }
                    }
                }
            }
            final Iterator<PUBIApplicationListener> iterator2 = this.applicationListeners.iterator();
            while (iterator2.hasNext()) {
                // Proxies receive the first context argument, not the one used to load the
                // configuration.
                iterator2.next().onProxyAttachBaseContext(context);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAppConfigurationChanged(final Application application, final Configuration configuration) {
        final Iterator<PUBIApplicationListener> iterator = this.applicationListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onProxyConfigurationChanged(configuration);
        }
    }

    public void onAppCreate(final Application mApplication) {
        try {
            // The application is stored and SDKBaseUtils initialised before the proxies'
            // onProxyCreate runs. GLog's session and context are set only after all proxies have
            // run.
            this.mApplication = mApplication;
            Logger.d(PUBSDKPlatform.TAG, "the application is " + this.mApplication.toString());
            SDKBaseUtils.getInstance().initApplication(this.mApplication);
            final Iterator<PUBIApplicationListener> iterator = this.applicationListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onProxyCreate();
            }
            GLog.getInstance().initSessionId();
            GLog.getInstance().setContext(mApplication);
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

    public void onKeyDown(final int n, final KeyEvent keyEvent) {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onKeyDown(n, keyEvent);
            }
        }
    }

    public void onLoginResult(final String s) {
        // Empty input stores a null user. The same JSON string is then passed on to listeners as
        // the 19004 message.
        final PUBUserParams changePubUserFromWeb2Native = this.changePubUserFromWeb2Native(s);
        this.setPubUser(changePubUserFromWeb2Native);
        this.onResult(19004, s);
        PUBUser.getInstance().showFloatView();
    }

    public void onLoginResult(final boolean b, final String s) {
        if (b) {
            // A true flag reports 19039 instead of 19004, so the login-success bookkeeping in
            // setSDKListener doesn't run for it.
            this.onResult(19039, s);
        }
        else {
            this.onResult(19004, s);
        }
    }

    /**
     * On success, the raw verification result goes only to the callback: nothing is stored and no
     * 19004 is sent. On failure, the logining flag is cleared and 19005 is reported.
     */
    public void onLoginResultWithCheckNotReport(final String s, final PUBLoginCheckCallback pubLoginCheckCallback) {
        PubUserVerify.userAuth(s, (AsyncCallback)new AsyncCallback() {
            public void onFailed(final String s) {
                PUBSDKPlatform.this.setLogining(false);
                PUBSDKPlatform.this.onResult(19005, s);
            }

            public void onSuccObj(final Object o) {
                pubLoginCheckCallback.loginResult(o.toString());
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

    public void onRequestPermissionResult(final int n, final String[] array, final int[] array2) {
        if (this.activityCallbacks != null) {
            final Iterator<PUBIActivityCallback> iterator = this.activityCallbacks.iterator();
            while (iterator.hasNext()) {
                iterator.next().onRequestPermissionResult(n, array, array2);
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

    public void onRestoreInstanceState(final Bundle bundle) {
        for (final PUBIActivityCallback activityCallback : this.activityCallbacks) {
            activityCallback.onRestoreInstanceState(bundle);
        }
    }

    public void onResult(final int n, final String s) {
        // This must run before the listeners. On 19001 it hands the current activity to
        // SDKBaseUtils first, so the init-success handling in setSDKListener (GLog and analytics
        // setup) sees an initialised base layer.
        this.beforeProcess(n, s);
        Logger.d(PUBSDKPlatform.TAG, "onResult code = " + n + " ,  msg = " + s);
        for (final PUBISDKListener pubisdkListener : this.listeners) {
            pubisdkListener.onResult(n, s);
        }
        // Statistics events are sent after every listener has handled the code. Codes other than
        // these four are only dispatched.
        if (n == 19001) {
            GLog.getInstance().statisticBehaviorEvent("602");
        }
        else if (n == 19002) {
            GLog.getInstance().statisticBehaviorEvent("603", false, false, s);
        }
        else if (n == 19004) {
            GLog.getInstance().statisticBehaviorEvent("612");
        }
        else if (n == 19005) {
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

    public void reportLoginSucc2Pub(final String s) {
        final PUBUserParams userParams = JSON.parseObject(s.toString(), PUBUserParams.class);
        this.onAuthResult(userParams);
    }

    public void runOnMainThread(final Runnable runnable) {
        // The handler is always set by the constructor, so this branch is the one taken. The
        // runnable is posted, not run inline, even when the caller is already on the main thread.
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

    public void setActivityCallback(final PUBIActivityCallback pubiActivityCallback) {
        // Null and already-registered callbacks are ignored, so each callback receives each
        // lifecycle event once.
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

    public void setPubUser(final PUBUserParams mPUBUserParams) {
        this.mPUBUserParams = mPUBUserParams;
    }

    public void setSDKListener(final PUBIListener listener) {
        final PUBISDKListener item = new PUBISDKListener() {
            @Override
            public void onResult(final int n, final String s) {
                switch (n) {
                    case 19002: {
                        listener.onInitFailed(s);
                        break;
                    }
                    case 19001: {
                        // In this class, isInit is set only here. It becomes true only if
                        // setSDKListener was called before init reported 19001; a listener added
                        // later never flips it for that init.
                        PUBSDKPlatform.this.isInit = true;
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("project_id", (Object)PUBConfigManager.getInstance().getProjectId());
                        jsonObject.put("subgame_id", (Object)PUBConfigManager.getInstance().getSubgameId());
                        jsonObject.put("channel_id", (Object)PUBConfigManager.getInstance().getChannelId());
                        jsonObject.put("ad_details", (Object)"");
                        jsonObject.put("ad_id", (Object)PUBConfigManager.getInstance().getAdId());
                        jsonObject.put("pubsdk_version", (Object)SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
                        try {
                            // The version is recorded as "versionName-versionCode", for example
                            // "1.2.0-45", with "0-0" when the package can't be found. This
                            // requires getActivity() to be non-null, so init must have run.
                            final String versionName = PUBSDKPlatform.this.getActivity().getPackageManager().getPackageInfo(PUBSDKPlatform.this.getActivity().getPackageName(), 0).versionName;
                            final int versionCode = PUBSDKPlatform.this.getActivity().getPackageManager().getPackageInfo(PUBSDKPlatform.this.getActivity().getPackageName(), 0).versionCode;
                            jsonObject.put("app_version", (Object)(versionName + "-" + versionCode));
                        }
                        catch (PackageManager.NameNotFoundException e) {
                            jsonObject.put("app_version", (Object)"0-0");
                        }
                        GLog.getInstance().setDeviceInfo(jsonObject);
                        GLog.getInstance().initPub(PUBSDKPlatform.this.getActivity());
                        GLog.getInstance().statisticBehaviorEvent("101");
                        PUBAnalyticsForInner.getInstance().initSDK(PUBSDKPlatform.this.getActivity());
                        listener.onInitSuccess();
                        PUBAdSet.getInstance().initAd(PUBSDKPlatform.this.getApplication());
                        Logger.d("loginAction3");
                        // Login starts on its own after a successful init only when
                        // setActionLogin(true) was called before the 19001 result arrived.
                        if (PUBSDKPlatform.this.isActionLogin) {
                            Logger.d("loginAction4");
                            PUBUser.getInstance().login();
                            break;
                        }
                        break;
                    }
                    case 19004: {
                        // isLogout is false after a login success and true after 19008, so it
                        // reflects the latest of the two.
                        PUBSDKPlatform.this.isLogout = false;
                        Logger.d("PUBSDKPlatform", "PUBActionCode.CODE_LOGIN_SUCCESS " + s);
                        final JSONObject jsonObject2 = new JSONObject();
                        // On 19004 the message should be a JSON object carrying pubAccountId and
                        // pubToken; anything else is reported as a login failure.
                        JSONObject parseObject = null;
                        try {
                            parseObject = JSONObject.parseObject(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (parseObject == null) {
                            listener.onLoginFailed(s);
                            break;
                        }
                        final String string = parseObject.getString("pubAccountId");
                        jsonObject2.put("pubsdk_account_id", (Object)string);
                        GLog.getInstance().setPubsdkAccountId(string);
                        DeviceInfoUtil.getInstance().setDeviceInfo(jsonObject2);
                        listener.onLoginSuccess(parseObject.getString("pubToken"));
                        break;
                    }
                    case 19005: {
                        listener.onLoginFailed(s);
                        break;
                    }
                    case 19008: {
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
                        listener.onCustomResult(n, s);
                        break;
                    }
                }
            }
        };
        if (!this.listeners.contains(item)) {
            this.listeners.add(item);
        }
    }

    public void setSwitchConfig(final String mSwitchConfig) {
        this.mSwitchConfig = mSwitchConfig;
    }

    public void setThirdExtension(final String thirdExtension) {
        this.thirdExtension = thirdExtension;
        // Hands the extension on to the CP SDK when it is bundled.
        try {
            // The class is looked up by name so this compiles and runs without it. If the class,
            // its thirdExtension field or its setter is absent, the exception is only printed and
            // the local value stays set.
            final Class<?> forName = Class.forName("com.talnerix.cpsdk.manager.CPExtraInfo");
            final Object invoke = forName.getMethod("getInstance", (Class<?>[])new Class[0]).invoke(forName, new Object[0]);
            final Field declaredField = forName.getDeclaredField("thirdExtension");
            declaredField.setAccessible(true);
            final Method declaredMethod = forName.getDeclaredMethod("setThirdExtension", String.class);
            declaredMethod.invoke(invoke, thirdExtension);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTips(final String str) {
        // Needs a non-null activity from init. The dialog is built on the UI thread, and its only
        // button just dismisses it.
        this.getActivity().runOnUiThread((Runnable)new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder negativeButton = new AlertDialog.Builder((Context) PUBSDKPlatform.this.getActivity()).setTitle((CharSequence) "温馨提示").setMessage((CharSequence)str).setNegativeButton((CharSequence)"确定", (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                    }
                });
                negativeButton.show();
            }
        });
    }
}
