/*
 * The contract for notch handling: one call lets a window draw into the cutout, and the other
 * answers through NotchScreenCallback with a NotchScreenInfo.
 */
package com.talnerix.pubsdk.base.utils.screen;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * Screens with a notch (display cutout).
 */
public interface INotchScreen {
    void setDisplayInNotch(Activity activity);

    void getNotchInfo(Activity activity, NotchScreenCallback callback);

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        /** The cutout rectangles in window coordinates; empty without a notch. */
        public List<Rect> notchRects;
    }
}
