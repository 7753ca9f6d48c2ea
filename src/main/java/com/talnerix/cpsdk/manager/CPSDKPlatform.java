/*
 * Acts as the single hub between the host game's Android application and activity lifecycle, the
 * CP SDK plugins and the game's result listeners. The application hooks run in order,
 * onAppAttachBaseContext before onAppCreate: the first loads plugin info and SDK params and builds
 * application listeners by reflection, and the second passes them onProxyCreate. Activity hooks
 * forward to each registered activity callback in registration order. Every result code passes
 * through onResult, which first feeds device or account data to GLog in beforeProcess and then
 * hands the code to each wrapper built by setSDKListener. Login results are verified through
 * CPUserVerify, stored as the current user and sent on as code 9004, or 9039 when switching
 * account.
 */
package com.talnerix.cpsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.cpsdk.listener.CPIActivityCallback;
import com.talnerix.cpsdk.listener.CPIApplicationListener;
import com.talnerix.cpsdk.listener.CPIListener;
import com.talnerix.cpsdk.listener.CPISDKListener;
import com.talnerix.cpsdk.model.CPUserParams;
import com.talnerix.cpsdk.platform.CPSDK;
import com.talnerix.cpsdk.plugin.CPAnalyticsForInner;
import com.talnerix.cpsdk.plugin.CPPay;
import com.talnerix.cpsdk.plugin.CPPush;
import com.talnerix.cpsdk.plugin.CPShare;
import com.talnerix.cpsdk.plugin.CPUser;
import com.talnerix.cpsdk.plugin.factory.CPPluginFactory;
import com.talnerix.cpsdk.verify.CPUserVerify;
import com.talnerix.glog.GLog;
import com.talnerix.glog.utils.SessionUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场SDK框架平台信息管理类
 *
 */
public class CPSDKPlatform
{

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile CPSDKPlatform instance = null;

    /**
     * Assigned only by init, so getActivity, beforeProcess and showTips see null until init has
     * run.
     */
    private Activity mContext;//这个mContext ，在调用activity相关sdk功能时，可能被销毁掉，因此，建议使用后再查下mcontext 是否存在
    private Activity mCreateActivity;
    /**
     * Assigned in onAppCreate.
     */
    private Application mApplication;
    /**
     * Filled by setCpUser, which onAuthResult calls after a verified login; beforeProcess reads it
     * for code 9004, so that code needs a stored user first.
     */
    private CPUserParams mCpUserParams;

    private boolean isLogin;
    /**
     * Turned true by the wrapper from setSDKListener when code 9001 arrives.
     */
    private boolean isInitSucc = false;//初始化是否成功

    /**
     * Bound to the main looper when the object is built, so posts run on the UI thread whatever
     * thread calls runOnMainThread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    // 监听列表
    private final List<CPISDKListener> listeners = new ArrayList<>();
    // 已包装的游戏监听
    private final List<CPIListener> sdkListeners = new ArrayList<>();
    /**
     * Filled through setActivityCallback, which drops nulls and duplicates.
     */
    private final List<CPIActivityCallback> activityCallbacks = new ArrayList<>(1);
    /**
     * Rebuilt from scratch on every onAppAttachBaseContext call.
     */
    private final List<CPIApplicationListener> applicationListeners = new ArrayList<>(2);

    private CPSDKPlatform()
    {

    }

    /**
     * Runs before any listener sees the code. For 9001 (init success) it gives GLog the device
     * attributes and starts its CP reporting with the current activity; for 9004 (login success)
     * it adds the account id. Any other code does nothing here.
     */
    private void beforeProcess(int code, String msg)
    {
        if(code == 9001){
            // Needs getActivity to be non-null, so init must have stored the activity first.
            SDKBaseUtils.getInstance().initActivity(getActivity(), "cpglog");

            JSONObject data = new JSONObject();
            data.put("game_id", CPConfigManager.getInstance().getGameId());
            data.put("pub_id", CPConfigManager.getInstance().getPubId());
            data.put("tunnel_id",CPConfigManager.getInstance().getTunnelId());
            data.put("zone_id", CPConfigManager.getInstance().getZoneId());
            data.put("cpsdk_version", SDKDevelopParams.getInstance().getCpSdkVersionCode());

            try {
                // Joins version name and version code with a dash, so name "1.2" and code 5 give
                // "1.2-5".
                data.put("app_version", String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName + "-" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                // Falls back to "0" when the package can't be found.
                data.put("app_version", "0");
            }
            data.put("channel_id", CPConfigManager.getInstance().getChannelId());
            data.put("traffic_provider", CPConfigManager.getInstance().getTrafficProvider());

            //glog 网络上报接口 ,初始化设备属性。
            GLog.getInstance().setDeviceInfo(data);
            GLog.getInstance().initCp(getActivity());
        }else if(9004 == code){
            JSONObject data = new JSONObject();

            // Stored as text, so a numeric id 123 becomes "123" in both GLog calls.
            String cpsdkAccountId = String.valueOf(CPSDKPlatform.getInstance().getCPUserParams().getCpsdkAccountId());
            data.put("cpsdk_account_id", cpsdkAccountId);
            GLog.getInstance().setCpsdkAccountId(cpsdkAccountId);
            GLog.getInstance().setDeviceInfo(data);
        }
    }


    /**
     * 获取实例。
     *
     * @return
     */
    public static CPSDKPlatform getInstance()
    {
        // Checked once without the lock for speed, then again inside it, so only one instance is
        // ever built.
        if (instance == null)
        {
            synchronized (CPSDKPlatform.class)
            {
                if (instance == null)
                {
                    instance = new CPSDKPlatform();
                }
            }
        }
        return instance;
    }

    public void closeAllActivity() {
        CPSDK.closeAllActivity();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // No CP plugin takes touch events, so the event is left to the activity.
        return false;
    }

    public Activity getActivity()
    {
        return mContext;
    }

    public Application getApplication() { return mApplication; }

    public CPUserParams getCPUserParams() {
        return mCpUserParams;
    }

    /**
     * 获取SDK版本号
     *
     * @return
     */
    public String getSDKVersionCode()
    {
        return SDKDevelopParams.getInstance().getCpSdkVersionCode();
    }

    /**
     * Stores the activity and logs event "103". It then inits the plugins in a fixed order: user,
     * pay, analytics, push, share. The first exception skips the plugins left, logs "105" and
     * reports 9002 through onResult. onCreate still runs afterwards, so activity callbacks get
     * onCreate on success and on failure.
     */
    public void init(Activity context)
    {
        mContext = context;

        //初始化插件
        GLog.getInstance().statisticBehaviorEvent("103", false);
        try {
            CPUser.getInstance().init();
            CPPay.getInstance().init();
            CPAnalyticsForInner.getInstance().init();
            CPPush.getInstance().init();
            CPShare.getInstance().init();
        } catch (Exception e) {
            String errMsg = SDKTools.handleThrow(e);
            GLog.getInstance().statisticBehaviorEvent("105", false, errMsg);
            this.onResult(9002, errMsg);
        }

        onCreate(context);
    }

    // 是否初始化成功
    public boolean isInitSucc() {
        return isInitSucc;
    }

    public boolean isLogining() {
        return isLogin;
    }

    public boolean isMainThread() {
        // Compares the main looper thread's id with the current thread's id.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Must run before onAppCreate. Plugin info and SDK params are loaded from base before the
     * proxy name list is read. Listeners are told onProxyAttachBaseContext with context, not base.
     * Any exception is printed and ends the work, which can leave the list partly filled.
     */
    public void onAppAttachBaseContext(final Context context, Context base)
    {
        try {
            applicationListeners.clear();

            CPPluginFactory.getInstance().loadPluginInfo(base);

            SDKDevelopParams.getInstance().getSDKParams(base) ;

            //添加listener
            if(!SDKDevelopParams.getInstance().getIwU8ApplicationProxyName().isEmpty()) {
                // Comma-separated class names; empty entries are skipped, so "a.B,,c.D" yields two
                // listeners.
                String[] iwU8ApplicationProxys = SDKDevelopParams.getInstance().getIwU8ApplicationProxyName().split(",");

                for (String className : iwU8ApplicationProxys) {
                    if (TextUtils.isEmpty(className)) continue;
                    Logger.d("add a new application listener:" + className);
                    CPIApplicationListener listener = newApplicationInstance(context, className);

                    // Classes that failed to load or instantiate come back as null and are left
                    // out.
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }

            for (CPIApplicationListener applicationListener : applicationListeners) {
                applicationListener.onProxyAttachBaseContext(context);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Loads the class by name and calls its no-arg constructor. It returns null for a missing
     * class, an abstract class or an inaccessible constructor. A class that doesn't implement
     * CPIApplicationListener throws ClassCastException, which the caller's catch handles.
     */
    private CPIApplicationListener newApplicationInstance(Context base, String className)
    {
        if (className == null || SDKTools.isNullOrEmpty(className))
        {
            return null;
        }
        CPIApplicationListener receiver = null;
        try {
            Class<?> c = Class.forName(className);
            receiver = (CPIApplicationListener) c.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return receiver;
    }

    public void onAppConfigurationChanged(Application context, Configuration newConfig)
    {
        for (CPIApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Stores the application, inits the base utils and calls onProxyCreate on listeners built
     * during onAppAttachBaseContext. It then sets up the session id. An exception skips every step
     * after it.
     */
    public void onAppCreate(Application context)
    {
        try {
            mApplication = context;

            Logger.d("application create.");
            Logger.d("the application is " + mApplication.toString());
            SDKBaseUtils.getInstance().initApplication(mApplication);
            for (CPIApplicationListener applicationListener : applicationListeners) {
                applicationListener.onProxyCreate();
            }
            SessionUtil.initSessionId();
        }catch (Exception ex){
            ex.printStackTrace();;
        }
    }

    public void onBackPressed()
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onCreate(final Activity context)
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onCreate(context);
            }
        }
    }

    public void onDestroy()
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event)
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onKeyDown(keyCode, event);
            }
        }
    }

    public void onLoginResult(String result)
    {
        // A plain login, never an account switch, so success reports 9004.
        onLoginResult(false, result);
    }

    /**
     * Sends the raw login result for server verification. On success the returned object is parsed
     * as JSON into CPUserParams and handed to onAuthResult. On failure the login flag is cleared,
     * a toast shows the message and 9005 is reported.
     */
    public void onLoginResult(final boolean isSwitchAccount, final String result)
    {
        Logger.i("onLoginResult" + result);
        CPUserVerify.userAuth(result, new AsyncCallback()
        {
            @Override
            public void onSuccObj(Object obj)
            {
                CPUserParams model = (CPUserParams) JSON.parseObject(obj.toString(),
                        CPUserParams.class);
                onAuthResult(isSwitchAccount, model);
            }

            @Override
            public void onFailed(String msg) {
                Logger.i("onLoginResult onFailed" + msg);
                // Host-resolution errors are swapped for a friendlier "check your network"
                // message; other messages pass through unchanged, and a null message skips the
                // check.
                if(msg != null && (msg.contains("Unable to resolve host") || msg.contains("No address associated with hostname")) ) {
                    msg = "当前网络不佳，登录失败，请检查网络后重试";
                }
                setLogining(false);
                showTips(msg);
                getInstance().onResult(9005, msg);
            }
        });
    }

    public void onNewIntent(Intent intent)
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onPause()
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults)
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestart()
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        for (CPIActivityCallback callback : activityCallbacks) {
            callback.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Calls beforeProcess first so GLog already has device or account data when the game's
     * callbacks run. Listeners are then called in the order they were registered.
     */
    public void onResult(int code, String msg)
    {
        beforeProcess(code, msg);
        Logger.i("onResult code = " + code + " ,  msg = " + msg);
        for (CPISDKListener listener : listeners)
        {
            listener.onResult(code, msg);
        }
    }

    public void onResume()
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onStart()
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onStop()
    {
        if (activityCallbacks != null) {
            for (CPIActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable runs later and not inline.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mContext != null) {
            mContext.runOnUiThread(runnable);
        }
    }

    public void setActivityCallback(CPIActivityCallback activityCallback) {
        // Uses equals through contains, so registering the same callback twice has no effect.
        if (activityCallbacks.contains(activityCallback) || activityCallback == null) return;
        activityCallbacks.add(activityCallback);
    }

    public void setCpUser(CPUserParams cpUserParams)
    {
        mCpUserParams = cpUserParams;
    }

    /**
     * 设置是否初始化成功
     *
     * @param isSuccess
     */
    public void setInitSucc(boolean isSuccess) {
        this.isInitSucc = isSuccess;
    }

    public void setLogining(boolean isLogining) {
        this.isLogin = isLogining;
    }

    /**
     * 注册监听接口
     *
     * @param listener
     */
    public void setSDKListener(final CPIListener listener)
    {
        CPISDKListener sdkListener = new CPISDKListener()
        {
            @Override
            public void onResult(int code, String msg)
            {
                switch (code)
                {
                case 9008:
                    listener.onLogoutSuccess();
                    break;

                case 9004:
                    Logger.d("CPActionCode.CODE_LOGIN_SUCCESS");
                    // msg must be a JSON object with zoneId, tunnelId and cpsdkToken, as
                    // onAuthResult builds it.
                    JSONObject object = JSONObject.parseObject(msg);
                    String zoneId = object.getString("zoneId");
                    String tunnelId = object.getString("tunnelId");
                    String token = object.getString("cpsdkToken");
                    listener.onLoginSuccess(zoneId, tunnelId, token);
                    break;

                case 9001:
                    // Logged on every init success, even if an earlier run already succeeded.
                    GLog.getInstance().statisticBehaviorEvent("104");//每次初始化成功才上报，不看sdk本地是否已经初始化成功过
                    // Stored on every 9001, before the game's onInitSuccess runs.
                    SPUtil.getInstance().put("hasAgreePrivacy", true);
                    setInitSucc(true);
                    listener.onInitSuccess();
                    break;
                case 9002:
                    GLog.getInstance().statisticBehaviorEvent("105", false, msg);
                    listener.onInitFailed(msg);
                    break;
                case 9010://充值成功处理
                    listener.onPaySuccess();
                    break;
                default:
                    listener.onCustomResult(code, msg);
                    break;
                }
            }
        };

        if (!sdkListeners.contains(listener))
        {
            sdkListeners.add(listener);
            listeners.add(sdkListener);
        }
    }

    public void showTips(String msg) {
        // Needs the activity stored by init; the long duration keeps the message visible longer.
        Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the user before calling onResult, so beforeProcess can read the account id for 9004.
     * The JSON carries tunnelId, zoneId and cpsdkToken. Example: a switch login gives 9039 with
     * that JSON, and a normal login gives 9004.
     */
    private void onAuthResult(final boolean isSwitchAccount, final CPUserParams params)
    {
        Logger.d("CPUserParams zoneId= " + params.getZoneId() + " tunnelId= " + params.getTunnelId());
        setCpUser(params);

        //处验帐成功回调
        JSONObject obj = new JSONObject();
        obj.put("tunnelId", params.getTunnelId());
        obj.put("zoneId", params.getZoneId());
        obj.put("cpsdkToken", params.getCpsdkToken());
        if (isSwitchAccount) {
            onResult(9039, obj.toString());
        } else {
            onResult(9004, obj.toString());
        }
    }

}
