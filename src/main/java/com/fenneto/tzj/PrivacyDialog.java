/*
 * Decides whether the player must see the privacy dialog. If the SDK's own flag says consent was
 * already given, it goes straight to agreed; otherwise it shows the dialog and waits for a
 * confirm. agreed writes consent to both the game's and the SDK's preference stores, then posts
 * MSG_AGREED so the handler's owner can go on.
 */
package com.fenneto.tzj;

import android.app.Activity;
import android.os.Handler;

import com.fenneto.plugin.utils.SPUtil;
import com.talnerix.pubsdk.privacy.OnPrivacyProtocolCallback;
import com.talnerix.pubsdk.privacy.PrivacyDialogManager;

/**
 * The game's privacy gate: the SDK's privacy dialog. Consent is stored as sp_privacy and reported
 * to the handler as message 10001; declining closes the game (the dialog does that). Consent
 * given on either this gate or the SDK's launch screen counts for both.
 */
public class PrivacyDialog {
    public static final int MSG_AGREED = 10001;

    public static void ShowPrivacy(final Activity activity, final Handler handler) {
        // This is fully qualified because the game's own SPUtil is imported under the same simple
        // name.
        if (com.talnerix.pubsdk.base.utils.SPUtil.getInstance().get("isShowPri", false)) {
            agreed(activity, handler);
            return;
        }
        PrivacyDialogManager.showPrivacyProtocolDialog(activity, new OnPrivacyProtocolCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConform() {
                PrivacyDialogManager.cancelPrivacyProtocolDialog();
                agreed(activity, handler);
            }
        });
    }

    private static void agreed(Activity activity, Handler handler) {
        // Both stores are written on every agree, the skip path included, so the two flags stay in
        // step.
        SPUtil.put(activity, "sp_privacy", true);
        com.talnerix.pubsdk.base.utils.SPUtil.getInstance().put("isShowPri", true);
        handler.sendEmptyMessage(MSG_AGREED);
    }
}
