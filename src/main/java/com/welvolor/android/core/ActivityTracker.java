/*
 * Tracks activity lifecycle as a singleton registered with the Application, keeping the live
 * activities, the most recent one seen, and an optional focus activity. Each lifecycle callback
 * updates this state and the overlay manager, but is passed to the delegate only for the focus
 * activity, while result, permission and configuration events always go to the delegate. Delegate
 * exceptions are logged and swallowed. setDelegate() and setFocusActivity() replay created,
 * started and resumed, so a late delegate or focus still sees a running activity.
 */
package com.welvolor.android.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvolor.android.event.BRLifecycleListener;
import com.welvolor.android.ui.BRUIAgreement;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker implements BRLifecycleListener {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public static Activity getCurrentActivity() {
        // Lookup order is the focus activity, then the last activity seen, then
        // BRUtils.getTopActivity(). The last case also registers this tracker for that
        // application's lifecycle callbacks, and because lastActivity is then set, this path
        // registers at most once.
        if (BRUtils.isNotEmpty(getInstance().focusActivity)) {
            return getInstance().focusActivity;
        }

        if (BRUtils.isEmpty(getInstance().lastActivity)) {
            Activity activity = BRUtils.getTopActivity();

            if (BRUtils.isNotEmpty(activity)) {
                activity.getApplication()
                        .registerActivityLifecycleCallbacks(getInstance());
                getInstance().lastActivity = activity;
            }
        }

        return getInstance().lastActivity;
    }

    public static Activity getFocusActivity() {
        return getInstance().focusActivity;
    }

    private ActivityTracker() {
    }

    public static Activity findActivity(String className) {
        return findActivity(className, true);
    }

    /**
     * Matches the exact binary name from getName(), so a nested class needs its $ form. With
     * requirePresent, a miss falls back to getCurrentActivity(), which may be an activity of
     * another class; without it, a miss returns null.
     */
    public static Activity findActivity(String className, boolean requirePresent) {
        for (Activity activity : getInstance().activityStack) {
            if (TextUtils.equals(activity.getClass()
                    .getName(), className)) {
                return activity;
            }

        }

        if (requirePresent) {
            return getCurrentActivity();
        }

        return null;
    }

    public void finishAll() {
        // activityStack is a CopyOnWriteArrayList, so removals made by onActivityDestroyed do not
        // disturb this loop.
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    public final void setDelegate(BRLifecycleListener delegate) {
        this.delegate = delegate;

        if (BRUtils.isNotEmpty(focusActivity)) {
            // Replays the start-up callbacks with an empty Bundle, so the new delegate sees the
            // focus activity as created and resumed.
            onActivityCreated(focusActivity, new Bundle());
            onActivityStarted(focusActivity);
            onActivityResumed(focusActivity);
        }
    }

    public final void resetDelegate(BRLifecycleListener delegate) {
        // Installing the no-op listener also turns off the replay in setFocusActivity().
        this.delegate = new NoOpLifecycleListener();
    }

    public final void setFocusActivity(Activity focusActivity) {
        // Replay happens only when moving from no focus to a focus while a real delegate is set.
        // Switching from one focus activity to another replays nothing.
        boolean needReportLifecycleChanged = BRUtils.isEmpty(this.focusActivity);

        this.focusActivity = focusActivity;

        if (needReportLifecycleChanged && !(delegate instanceof NoOpLifecycleListener)) {
            onActivityCreated(focusActivity, new Bundle());
            onActivityStarted(focusActivity);
            onActivityResumed(focusActivity);
        }
    }

    /**
     * Live activities, each held at most once and removed on destroy.
     */
    private final List<Activity> activityStack = new CopyOnWriteArrayList<>();
    /**
     * Only events for this activity reach the delegate. It is set directly or by
     * resolveFocusActivity().
     */
    private Activity focusActivity;
    /**
     * Most recent activity from created, started or resumed, used when there is no focus.
     */
    private Activity lastActivity;
    private BRLifecycleListener delegate = new NoOpLifecycleListener();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BRLogger.d("%s: %s", activity, savedInstanceState);
        Resources res = activity.getBaseContext()
                .getResources();
        Configuration config = res.getConfiguration();
        // Both the setter and the deprecated locale field are set before updateConfiguration, so
        // the base context's resources use BRUtils.getLocale(activity).
        config.setLocale(BRUtils.getLocale(activity));
        config.locale = BRUtils.getLocale(activity);
        res.updateConfiguration(config, res.getDisplayMetrics());
        lastActivity = activity;


        // contains() keeps each activity once, even when a replay reports creation again.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }

        // init runs on every creation, before getInstance() is used here and in the later
        // callbacks.
        ActivityOverlayManager.init(activity.getApplication());

        ActivityOverlayManager.getInstance().setVisible(activity, SdkConfigProvider.isOverlayEnabled());

        if (BRUtils.isNotEmpty(activity)) {
            if (activity == focusActivity) {
                try {
                    delegate.onActivityCreated(activity, savedInstanceState);
                } catch (Throwable e) {
                    BRLogger.w(e);
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("%s", activity);
        lastActivity = activity;

        if (BRUtils.isNotEmpty(activity)) {
            if (activity == focusActivity) {
                try {
                    delegate.onActivityStarted(activity);
                } catch (Throwable e) {
                    BRLogger.w(e);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("%s", activity);
        lastActivity = activity;
        BRUtils.setActivity(activity);
        BRUtils.setKeepScreen(true);

        // A pending overlay action is dropped whenever the resumed activity is not a
        // BRUIAgreement.
        if (!(activity instanceof BRUIAgreement)) {
            ActivityOverlayManager.getInstance()
                    .setPendingAction(null);
        }

        ActivityOverlayManager.getInstance().setVisible(activity, SdkConfigProvider.isOverlayEnabled());

        if (BRUtils.isNotEmpty(activity)) {
            if (activity == focusActivity) {
                try {
                    delegate.onActivityResumed(activity);
                } catch (Throwable e) {
                    BRLogger.w(e);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("%s", activity);
        // The overlay is hidden on pause only when overlays are enabled, because create and resume
        // already set it invisible when they are disabled.
        if (SdkConfigProvider.isOverlayEnabled()) {
            ActivityOverlayManager.getInstance().setVisible(activity, false);
        }

        if (BRUtils.isNotEmpty(activity)) {
            if (activity == focusActivity) {
                try {
                    delegate.onActivityPaused(activity);
                } catch (Throwable e) {
                    BRLogger.w(e);
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("%s", activity);
        if (BRUtils.isNotEmpty(activity)) {
            if (activity == focusActivity) {
                try {
                    delegate.onActivityStopped(activity);
                } catch (Throwable e) {
                    BRLogger.w(e);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        BRLogger.d("%s: %s", activity, outState);
        if (BRUtils.isNotEmpty(activity)) {
            if (activity == focusActivity) {
                try {
                    delegate.onActivitySaveInstanceState(activity, outState);
                } catch (Throwable e) {
                    BRLogger.w(e);
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("%s", activity);
        // Removal happens for every activity, focus or not, and before the delegate call.
        activityStack.remove(activity);
        if (BRUtils.isNotEmpty(activity)) {
            if (activity == focusActivity) {
                try {
                    delegate.onActivityDestroyed(activity);
                } catch (Throwable e) {
                    BRLogger.w(e);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs first so that, when there is no focus, the activity found on the call stack becomes
        // the focus, and the delegate gets its replayed start-up events before the result.
        resolveFocusActivity();

        try {
            delegate.onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
            BRLogger.w(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Throwable e) {
            BRLogger.w(e);
        }
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        try {
            delegate.onConfiguration(newConfig);
        } catch (Throwable e) {
            BRLogger.w(e);
        }
    }

    // Without a focus activity, take the first tracked activity found on the call stack
    private void resolveFocusActivity() {
        if (BRUtils.isEmpty(focusActivity)) {
            // Frames are scanned most recent first, so the nearest tracked activity in the call
            // chain wins. Passing false makes findActivity return null on a miss instead of
            // falling back.
            for (StackTraceElement element : Thread.currentThread()
                    .getStackTrace()) {
                Activity activity = findActivity(element.getClassName(), false);

                if (BRUtils.isNotEmpty(activity)) {
                    setFocusActivity(activity);
                    return;
                }

            }

        }

    }

    /**
     * Default delegate; setFocusActivity() checks for this type to tell whether a real delegate is
     * present.
     */
    static class NoOpLifecycleListener implements BRLifecycleListener {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public void onConfiguration(Configuration newConfig) {
        }
    }
}
