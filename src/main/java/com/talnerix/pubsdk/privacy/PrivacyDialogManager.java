/*
 * Keeps at most one privacy protocol dialog and one agreement page on screen, and shows the init
 * announcement. Each show method first cancels the dialog of its own kind that is still held, then
 * builds a new one and keeps it in a static field. The matching cancel method dismisses it and
 * clears the field. The announcement dialog is not held, so a second call shows a second dialog.
 */
package com.talnerix.pubsdk.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;

/**
 * Shows at most one privacy dialog and one agreement page at a time, and the init announcement.
 */
public class PrivacyDialogManager {
    /**
     * The privacy dialog now shown, or null after cancelPrivacyProtocolDialog.
     */
    private static PrivacyProtocolDialog privacyProtocolDialog;
    private static PrivacyProtocolMsgDialog privacyProtocolMsgDialog;

    public static void showPrivacyProtocolDialog(Activity activity, OnPrivacyProtocolCallback callback) {
        // Dismisses any earlier privacy dialog first, so repeated calls never stack two of them.
        cancelPrivacyProtocolDialog();
        privacyProtocolDialog = new PrivacyProtocolDialog(activity, callback);
        privacyProtocolDialog.show();
    }

    public static void cancelPrivacyProtocolDialog() {
        if (privacyProtocolDialog != null) {
            privacyProtocolDialog.dismiss();
            privacyProtocolDialog = null;
        }
    }

    public static void showPrivacyProtocolMsgDialog(Activity activity, String url) {
        // Dismisses the earlier agreement page, so only one is open at a time.
        cancelPrivacyProtocolMsgDialog();
        privacyProtocolMsgDialog = new PrivacyProtocolMsgDialog(activity, url);
        privacyProtocolMsgDialog.show();
    }

    public static void cancelPrivacyProtocolMsgDialog() {
        if (privacyProtocolMsgDialog != null) {
            privacyProtocolMsgDialog.dismiss();
            privacyProtocolMsgDialog = null;
        }
    }

    /**
     * The announcement is {"title": ..., "content": ...}; closing it goes on with init.
     */
    public static void showAnnouncementDialog(Activity activity, String announcement, final OnAnnouncementCallback callback) {
        // The announcement text must be a JSON object holding "title" and "content".
        JSONObject data = JSONObject.parseObject(announcement);
        // The dialog cannot be cancelled, so the back key and outside taps do not close it. Its
        // single button is the only way on, and that button calls onConform.
        new AlertDialog.Builder(activity)
                .setTitle(data.getString("title"))
                .setMessage(data.getString("content"))
                .setCancelable(false)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConform();
                    }
                })
                .show();
    }
}
