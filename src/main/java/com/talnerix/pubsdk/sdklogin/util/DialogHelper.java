/*
 * Shows plain tip dialogs over PUBSDK's current activity. Its buttons have no listeners, so
 * pressing one only closes the dialog.
 */
package com.talnerix.pubsdk.sdklogin.util;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;

/**
 * Plain tip dialogs over the game's activity.
 */
public class DialogHelper {

    /**
     * A button whose text is empty is left out.
     */
    public static void showTipsDialog(String title, String message, String positive, String negative,
                                      boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PUBSDK.getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(positive)) {
            // A null listener makes the button just dismiss the dialog.
            builder.setPositiveButton(positive, null);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, null);
        }
        // show returns the dialog, and outside-touch cancelling is set on it. Passing true also
        // makes the dialog cancelable even when cancelable was false.
        builder.show().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }
}
