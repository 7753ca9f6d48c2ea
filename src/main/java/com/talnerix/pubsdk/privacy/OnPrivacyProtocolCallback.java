/*
 * Callback for the player's answer to the privacy protocol dialog.
 */
package com.talnerix.pubsdk.privacy;

public interface OnPrivacyProtocolCallback {
    void onCancel();

    void onConform();
}
