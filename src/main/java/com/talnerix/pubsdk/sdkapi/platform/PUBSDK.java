/*
 * Exposes the SDK to the game as one static facade, and each method forwards to a singleton:
 * PUBSDKPlatform for init, activity lifecycle and listeners, PUBUser for account actions, PUBPay,
 * PUBShare, PUBConfigManager and PUBApplication. Calls that open SDK screens (login, logout, exit,
 * pay, clientPay, share, showAccountCenter, switchLogin) are wrapped in runOnMainThread, so they
 * return at once and run later on the main thread. The other methods run on the caller's thread
 * and return the delegate's result directly. No state is kept here: login status, the activity and
 * the listener all live in PUBSDKPlatform.
 */
package com.talnerix.pubsdk.sdkapi.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talnerix.pubsdk.sdkapi.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.sdkapi.listener.PUBIListener;
import com.talnerix.pubsdk.sdkapi.listener.PUBShareCallBack;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.PUBClientPayParams;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.model.PUBShareParams;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.talnerix.pubsdk.sdkapi.plugin.PUBShare;
import com.talnerix.pubsdk.sdkapi.plugin.PUBUser;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * PUBSDK 封装了所有gamesdk对外接口
 *
 */
public class PUBSDK {

    /**
     * 传递 attachBaseContext
     */
    public static void attachBaseContext(Context context) {
        // Meant to be called from the host Application's attachBaseContext, before initApplication
        // forwards onCreate.
        PUBApplication.attachBaseContext(context);
    }

    /**
     * 拉起客户端支付
     *
     */
    public static void clientPay(final PUBClientPayParams payParams) {
        // Posts the payment through PUBSDKPlatform's main-thread runner, so the caller may be on
        // any thread; payParams must be final to be captured by the anonymous Runnable.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PUBPay.getInstance().clientPay(payParams);
            }
        });
    }

    /**
     * 关闭所有Activity
     *
     */
    public static void closeAllActivity() {
        // Delegates directly and synchronously to PUBApplication, with no main-thread hop.
        PUBApplication.closeAllActivity();
    }

    /**
     * 退出api
     *
     */
    public static void exit() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PUBUser.getInstance().exit();
            }
        });
    }

    /**
     * 获取当前基类activity对象
     *
     */
    public static Activity getActivity() {
        // Reads the activity held by the platform singleton, which is the one supplied to an init
        // overload.
        return PUBSDKPlatform.getInstance().getActivity();
    }

    /**
     * 获取当前基类application对象
     *
     */
    public static Application getApplication() {
        return PUBSDKPlatform.getInstance().getApplication();
    }

    /**
     * 获取设备信息类
     *
     *
     */
    public static String getDeviceEnv() {
        // Returns PUBConfigManager's extra-info string as is, so callers get text rather than a
        // structured object.
        return PUBConfigManager.getInstance().getExtInfo();
    }

    /**
     * 获取设备id
     *
     */
    public static String getDeviceId() {
        return PUBConfigManager.getInstance().getDeviceId();
    }

    public static String getSDKVersionCode() {
        return PUBSDKPlatform.getInstance().getSDKVersionCode();
    }

    /**
     * 初始化接口
     *
     */
    public static void init(Activity activity) {
        // The three init overloads each forward to the PUBSDKPlatform overload with the same
        // arguments; fields the caller does not pass are left to that class to supply.
        PUBSDKPlatform.getInstance().init(activity);
    }

    /**
     * 初始化接口
     *
     * @param channel  渠道号
     */
    public static void init(Activity activity, String channel) {
        PUBSDKPlatform.getInstance().init(activity, channel);
    }

    /**
     *
     * 初始化接口
     *
     * @param channel  渠道号
     */
    public static void init(Activity activity, String appId, String appKey, String channel) {
        PUBSDKPlatform.getInstance().init(activity, appId, appKey, channel);
    }

    /**
     * 代理Application中的onCreate
     *
     */
    public static void initApplication(Application application) {
        // Stands in for Application.onCreate and should be called from the host Application's
        // onCreate.
        PUBApplication.onCreate(application);
    }

    /**
     * 游戏自定义扩展方法
     *
     */
    public static void invokeGameExtraMethod(String action, String params,
                                             PUBIBaseCallback listener) {
        // Runs on the caller's thread; listener may be null, as openQdCustomerService passes.
        PUBUser.getInstance().invokeGameExtraMethod(action, params, listener);
    }

    public static boolean isLogin() {
        // Login state is derived rather than stored: true exactly when the platform currently
        // holds non-null user params.
        return PUBSDKPlatform.getInstance().getPUBUserParams() != null;
    }

    public static boolean isSupportUser(String action) {
        return PUBUser.getInstance().isSupport(action);
    }

    /**
     * 登录
     *
     */
    public static void login() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PUBUser.getInstance().login();
            }
        });

    }

    /**
     * 退出登陆接口
     *
     */
    public static void logout() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PUBUser.getInstance().logout();
            }
        });
    }

    /**
     * onActivityResult 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        // Lifecycle forwarders below must be called from the matching host Activity callback,
        // since the platform gets no other notice of these events.
        PUBSDKPlatform.getInstance().onActivityResult(requestCode, resultCode,
                data);
    }

    /**
     * onBackPressed 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onBackPressed() {
        PUBSDKPlatform.getInstance().onBackPressed();
    }

    public static void onConfigurationChanged(Application app, final Configuration newConfig) {
        // newConfig is declared final but not captured; it is passed straight through to
        // PUBApplication.
        PUBApplication.onConfigurationChanged(app, newConfig);
    }

    /**
     * onDestroy 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onDestroy() {
        PUBSDKPlatform.getInstance().onDestroy();
    }

    /**
     * 自定义事件打点
     *
     */
    public static void onEventLog(String eventId, String eventName) {
        // eventName is text that fastjson parses into a JSONObject, e.g. "{\"level\":\"3\"}"; text
        // that is not a JSON object makes parseObject throw on the caller's thread.
        PUBUser.getInstance().onEventLog(eventId, JSONObject.parseObject(eventName));
    }

    /**
     * 自定义事件打点
     *
     *
     */
    public static void onEventLog(String eventId, Map<String, String> eventName) {
        // The map is serialized to JSON and parsed back, so {level=3} arrives as the JSONObject
        // {"level":"3"} with string values.
        PUBUser.getInstance().onEventLog(eventId, JSONObject.parseObject(JSON.toJSONString(eventName)));
    }

    /**
     * 按键事件通过此接口处理。
     *
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // The boolean is the user plugin's answer and should be returned from the Activity's
        // onKeyDown to mark the key as consumed or not.
        return PUBUser.getInstance().onKeyDown(keyCode, event);
    }

    /**
     * onNewIntent 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onNewIntent(Intent intent) {
        PUBSDKPlatform.getInstance().onNewIntent(intent);
    }

    /**
     * onPause 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onPause() {
        PUBSDKPlatform.getInstance().onPause();
    }

    /**
     * onRequestPermissionResult 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onRequestPermissionResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        PUBSDKPlatform.getInstance().onRequestPermissionResult(requestCode,
                permissions, grantResults);
    }

    /**
     * onRestart 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onRestart() {
        PUBSDKPlatform.getInstance().onRestart();
    }

    /**
     * onRestoreInstanceState 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        PUBSDKPlatform.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    /**
     * onResume 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onResume() {
        PUBSDKPlatform.getInstance().onResume();
    }

    /**
     * onSaveInstanceState 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onSaveInstanceState(Bundle outState) {
        PUBSDKPlatform.getInstance().onSaveInstanceState(outState);
    }

    /**
     * onStart 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onStart() {
        PUBSDKPlatform.getInstance().onStart();
    }

    /**
     * onStop 在Activity中调用，可用于代理直接调用
     *
     */
    public static void onStop() {
        PUBSDKPlatform.getInstance().onStop();
    }

    public static void openQdCustomerService() {
        // Reuses the extension hook with an empty params string and a null listener, so no result
        // comes back to the game.
        invokeGameExtraMethod("openQdCustomerService", "", null);
    }

    /**
     * 游戏直接拉起支付
     *
     */
    public static void pay(final PUBPayParams payParams) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PUBPay.getInstance().pay(payParams);
            }
        });
    }


    public static void runOnMainThread(Runnable runnable) {
        // Every main-thread wrapper in this class routes through here, so the threading policy is
        // decided by PUBSDKPlatform.
        PUBSDKPlatform.getInstance().runOnMainThread(runnable);
    }

    public static void setSDKListener(PUBIListener listener) {
        // The listener is stored by the platform and receives the results of the asynchronous
        // calls above.
        PUBSDKPlatform.getInstance().setSDKListener(listener);
    }

    /**
     * 分享接口
     *
     */
    public static void share(final PUBShareParams params) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without a callback, any share result is left to the share plugin to report.
                PUBShare.getInstance().share(params);
            }
        });
    }

    /**
     * 带回调分享接口
     *
     */
    public static void share(final PUBShareParams params, final PUBShareCallBack shareCallBack) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PUBShare.getInstance().share(params, shareCallBack);
            }
        });
    }

    /**
     * 显示用户帐号中心界面
     *
     */
    public static void showAccountCenter() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PUBUser.getInstance().showAccountCenter();
            }
        });
    }

    public static void switchLogin() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Queued on the main thread like login.
                PUBUser.getInstance().switchLogin();
            }
        });
    }
}
