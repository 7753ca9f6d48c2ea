/*
 * Looks up the status bar height from the system's dimension resources.
 */
package com.talnerix.pubsdk.util;

import android.content.Context;

public class PxUtil {

    /**
     * The system status bar's height in pixels, 0 when the system has no such dimension.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system defines no such dimension, and that case gives 0
        // pixels.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
