/*
 * Static hooks for the host Application. On Android P and later, attachBaseContext gives WebView a
 * per-process data directory in any process whose name differs from the package. In the main
 * process only, it installs MultiDex and notifies PUBSDKPlatform. onCreate, also main-process
 * only, sets a hidden-API warning flag by reflection, tracks every created Activity in a
 * synchronized list, and starts the platform and analytics. It also counts started activities to
 * raise foreground and background events on PUBUser. closeAllActivity finishes every tracked
 * Activity.
 */
package com.talnerix.pubsdk.sdkapi.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.webkit.WebView;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.plugin.PUBAnalyticsForInner;
import com.talnerix.pubsdk.sdkapi.plugin.PUBUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class PUBApplication {

    /**
     * Holds each Activity from onActivityCreated until onActivityDestroyed. Iterating it requires
     * holding its lock, as closeAllActivity does.
     */
    private static List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<>());

    static void attachBaseContext(Context base) {
        // From Android P, a WebView data directory cannot be shared between processes, so each
        // process other than the main one gets a suffix named after that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(base);
            String packageName = base.getPackageName();
            if (!packageName.equals(processName)) {
                Logger.d("processName:" + processName + "," + "packageName:" + packageName);
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // MultiDex and the platform attach run only in the main process.
        if (isMainProcess(base)) {
            MultiDex.install(base);
            PUBSDKPlatform.getInstance().onAppAttachBaseContext(base, base);
        }
    }

    public static void closeAllActivity() {
        // Holding the list's lock during the loop stops adds and removes on other threads from
        // changing it while it is being walked.
        synchronized (mActivitys) {
            for (Activity activity : mActivitys) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    private static void closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Each reflective step sits in its own try with an empty catch, so a missing class, method
        // or field on a device is ignored and startup goes on.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // The target is the current ActivityThread, whose mHiddenApiWarningShown field is set
            // to true below.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }

    private static String getCurrentProcessName(Context context) {
        // A null context, or no running process with this pid, gives null; isMainProcess then
        // compares the package name with null and returns false.
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * 是否是主进程
     *
     * @return true mainprocess
     */
    private static boolean isMainProcess(Context context) {
        try {
            // Any exception counts as the main process, so the SDK hooks still run when the
            // process lookup fails.
            return context.getPackageName().equals(getCurrentProcessName(context));
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    static void onConfigurationChanged(Application application, Configuration newConfig) {
        if (isMainProcess(application)) {
            PUBSDKPlatform.getInstance().onAppConfigurationChanged(application, newConfig);
        }
    }

    static void onCreate(Application application) {
        if (isMainProcess(application)) {
            Logger.d("PUBApplication", "onCreate");
            // The tracking callback is registered before the platform's onAppCreate, so activities
            // created from then on are tracked.
            closeAndroidPDialog();
            registerActivityLifeCallback(application);
            PUBSDKPlatform.getInstance().onAppCreate(application);
            PUBAnalyticsForInner.getInstance().preInitUM(application);
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Counter owned by this listener; it starts at 0 and counts activities that are
                // started but not yet stopped.
                private int activityCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // 所有activity的onCreate都会走到这里
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // 启动一个Activity的时候，活跃Activity的计数器就+1
                    activityCount++;

                    // 当计数器是1，就可以认为从后台切到前台
                    if (activityCount == 1) {
                        Logger.d("PUBApplication:切换到前台");
                        PUBUser.getInstance().appOnForeground();
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // 当移除一个Activity的时候，活跃Activity的计数就-1
                    activityCount--;
                    // 当计数器是0的时候，就说App切换到后台了
                    if (activityCount <= 0) {
                        Logger.d("PUBApplication:切换到后台");
                        PUBUser.getInstance().appOnBackground();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // 所有activity的onDestroy都会走到这里
                }
            });
        }
    }

    static void registerActivityLifeCallback(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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
                mActivitys.remove(activity);
            }
        });
    }
}
