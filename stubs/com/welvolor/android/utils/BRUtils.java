package com.welvolor.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * STAND-IN (BR channel SDK): the helpers ActivityTracker uses.
 */
public class BRUtils {
    private static WeakReference<Activity> top = new WeakReference<>(null);

    public static boolean isEmpty(Object value) {
        return value == null;
    }

    public static boolean isNotEmpty(Object value) {
        return value != null;
    }

    public static Activity getTopActivity() {
        return top.get();
    }

    public static void setActivity(Activity activity) {
        top = new WeakReference<>(activity);
    }

    public static Locale getLocale(Context context) {
        return Locale.getDefault();
    }

    public static void setKeepScreen(boolean keep) {
        Activity activity = top.get();
        if (activity != null && keep) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
