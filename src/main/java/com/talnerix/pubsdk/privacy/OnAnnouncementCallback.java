/*
 * Callback for the init announcement dialog; PrivacyDialogManager calls onConform when its single
 * button is pressed.
 */
package com.talnerix.pubsdk.privacy;

public interface OnAnnouncementCallback {
    void onCancel();

    void onConform();
}
