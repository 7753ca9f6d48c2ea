/*
 * Bridges the host app's Application hooks to the SDK, running SDK startup only in the app's main
 * process, which is found by matching the current process name against the package name. onCreate
 * reads the traffic_provider manifest metadata into SDKDevelopParams, hides the hidden-API warning
 * on Android P and later, and starts tracking activities before handing off to CPSDKPlatform and
 * GLog. The shared activity list is filled and emptied by lifecycle callbacks and emptied out by
 * closeAllActivity.
 */
package com.talnerix.cpsdk.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.cpsdk.manager.CPSDKPlatform;
import com.talnerix.glog.GLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class CPApplication {
    /**
     * Activities created since registerActivityLifeCallback ran and not yet destroyed; the
     * synchronized wrapper lets callbacks and closeAllActivity touch it from different threads.
     */
    private static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList());

    /**
     * Secondary processes skip both steps; MultiDex is installed before the platform hook so code
     * from secondary dex files can load during it.
     */
    static void attachBaseContext(Context base) {
        if (isMainProcess(base)) {
            MultiDex.install(base);
            CPSDKPlatform.getInstance().onAppAttachBaseContext(base, base);
        }
    }

    /**
     * 注册回调
     *
     * @param app
     */
    static void registerActivityLifeCallback(Application app) {
        // Each call registers another callback, so a second call would add every created activity
        // to the list twice.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivitys.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removal on destroy keeps the list free of activities that are already gone,
                // including those ended by closeAllActivity.
                mActivitys.remove(activity);
            }
        });
    }

    /**
     * 结束所有activity请求
     */
    public static void closeAllActivity() {
        // A synchronizedList does not lock iteration by itself, so the list's own lock is held for
        // the whole loop.
        synchronized (mActivitys) {
            for (Activity activity : mActivitys) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 获取当前进程的名称
     * @param context
     * @return
     */
    private static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        // Returns null when the context is null or no running process has this pid.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * 获取当前的进程名是否为主进程
     *
     * @param context
     * @return
     */
    private static boolean isMainProcess(Context context) {
        // Example: package "com.example.game" in process "com.example.game:push" gives false; a
        // null process name also gives false, while any exception falls through to true.
        try {
            String currentpackageName = getCurrentProcessName(context);
            String packagename = context.getPackageName();
            if (!packagename.equals(currentpackageName)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    static void onConfigurationChanged(Application app, Configuration newConfig) {
        // Secondary processes never forward configuration changes to the platform.
        if (isMainProcess(app)) CPSDKPlatform.getInstance().onAppConfigurationChanged(app, newConfig);
    }

    static void onCreate(Application app) {
        if (isMainProcess(app)) {
            Logger.d("CPApplication", "onCreate");
            // Stays empty when the metadata key is missing or the package lookup throws.
            String trafficProvider = "";

            try {
                ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                if (null != appInfo && null != appInfo.metaData) {
                    Object receiver = appInfo.metaData.get("traffic_provider");
                    if (null != receiver) {
                        // String.valueOf turns non-string metadata into text, so an integer 7
                        // becomes "7".
                        trafficProvider = String.valueOf(receiver);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set before onAppCreate, so the platform can read the provider during its own
            // startup.
            SDKDevelopParams.getInstance().setTrafficProvider(trafficProvider);
            // 关闭Android P隐藏API警告弹窗
            closeAndroidPDialog();
            /**
             * 注册回调
             */
            registerActivityLifeCallback(app);
            // Tracking is registered first, so activities created during platform startup are
            // already recorded.
            CPSDKPlatform.getInstance().onAppCreate(app);
            GLog.getInstance().setContext(app);
        }
    }


    /**
     * 关闭Android P隐藏API警告弹窗
     */
    private static void closeAndroidPDialog() {
        // API level 28 is Android P; earlier versions skip both reflection steps.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            // Only looks up the constructor and makes it accessible; the result is not kept, and
            // failure is only logged.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            Logger.d("关闭AndroidPDialog");
        }
        try {
            // Gets the current ActivityThread through its static method and sets its
            // mHiddenApiWarningShown flag to true; any failure is logged and ignored.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.d("关闭AndroidPDialog");
        }
    }
}
