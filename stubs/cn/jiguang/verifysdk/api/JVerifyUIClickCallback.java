package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/**
 * STAND-IN (carrier one-tap sign-in service): a tap on a custom view of the auth page.
 */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
