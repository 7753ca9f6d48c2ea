/*
 * A borderless, transparent, undimmed dialog that shows a loading indicator with a tip line while
 * a one-key login runs. Each call to show() resets the content to the loading state. The back key
 * is ignored and outside touches do not cancel it, so only dismiss() closes it.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.view.AVLoadingIndicatorView;

public class LoadingDialog extends Dialog {

    private TextView mTips;
    private LinearLayout mLoading;
    private LinearLayout mLoadError;
    /**
     * Kept for resource-id lookups through ResUtils, since ids are resolved by name at runtime.
     */
    private Context mContext;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    public LoadingDialog(Context context) {
        super(context);
        mContext = context;
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    private LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Shows the loading block with a fixed one-key login tip and hides the error block.
     */
    private void showErrorTips() {
        mLoading.setVisibility(View.VISIBLE);
        mTips.setText("一键登录加载中...");
        mLoadError.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Left empty so the back key cannot close the dialog while a login is in progress, even though
     * setCancelable(true) is set below.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // A colour of 0 is fully transparent, and with zero dim the screen behind stays fully
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setDimAmount(0.0f);
        setContentView(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_dialog_loading", "layout"));
        mTips = findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_dialog_tvtips", "id"));
        mLoadError = findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_dialog_lodingerror", "id"));
        mLoading = findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_dialog_loadingview", "id"));
        avLoadingIndicatorView = findViewById(ResUtils.getIdentifier(mContext,"talnerix_universal_sdk_activity_side_loadingview", "id"));
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, which assigns the view fields.
        // showErrorTips must come after it, or those fields would still be null.
        super.show();
        showErrorTips();
    }
}
