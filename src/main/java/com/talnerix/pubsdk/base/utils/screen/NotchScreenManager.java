/*
 * The singleton implementation of INotchScreen. setDisplayInNotch changes the window's cutout
 * mode, and getNotchInfo later reads the cutout rectangles from the decor view's root insets on
 * the UI thread. Below Android 9 neither does anything notch-specific, but getNotchInfo still
 * calls back, with hasNotch false.
 */
package com.talnerix.pubsdk.base.utils.screen;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Lets the SDK's windows draw into the notch area and reports where the notch is, through the
 * display cutout API (Android 9 and later; older systems report no notch).
 */
public class NotchScreenManager implements INotchScreen {
    private static final NotchScreenManager instance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return instance;
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // SHORT_EDGES lets content extend into a cutout on the short edges of the screen, in
            // both orientations.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The changed params take effect only once they are set back on the window.
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Answers once the window's insets are known (after the decor view is attached).
     */
    @Override
    public void getNotchInfo(Activity activity, final NotchScreenCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        // Posting queues the read on the view's thread. Before attach, getRootWindowInsets gives
        // null, which is handled below as no notch.
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchScreenInfo info = new NotchScreenInfo();
                info.notchRects = new ArrayList<Rect>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        info.notchRects.addAll(cutout.getBoundingRects());
                    }
                }
                // hasNotch follows the rectangle list, so it is true exactly when at least one
                // bounding rect was reported.
                info.hasNotch = !info.notchRects.isEmpty();
                callback.onResult(info);
            }
        });
    }
}
