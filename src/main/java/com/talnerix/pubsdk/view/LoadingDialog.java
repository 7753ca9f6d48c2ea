/*
 * Shows a transparent loading dialog that moves from a loading tip, to a slow-network tip, to an
 * error panel on timers, and reports close, retry and failure to a LoadingCallback. Both show()
 * and the retry button start this cycle in showErrorTips(): after 2 seconds the tip changes, and
 * showErrorDialog() schedules the failure after waitTime, which grows each round. All timers share
 * one Handler, so restarting the cycle or dismissing the dialog clears every pending step.
 */
package com.talnerix.pubsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private TextView mTips;
    private TextView mClose;
    private TextView mTryAgain;
    private LinearLayout mLoadError;
    private LinearLayout mLoading;

    private LoadingCallback callback;
    /**
     * Delay in milliseconds from the slow-network tip to the failure. Each failure adds 2000 while
     * the value is at most 12000, so the delays run 8000, 10000, 12000 and then stay at 14000. The
     * value is never reset, so later retries keep the longer wait.
     */
    private long waitTime = 8000L;
    // 加载提示的延时任务
    private final Handler handler = new Handler();

    private AVLoadingIndicatorView avLoadingIndicatorView;

    public LoadingDialog(final Context context) {
        super(context);
        mContext = context;
    }

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;

    }

    private LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the setContentView call below, and the
        // transparent background with zero dim leaves only the layout itself visible.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0000000));
        getWindow().setDimAmount(0.0f);
        setContentView(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_loading", "layout"));
        mTips = findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_tvtips", "id"));
        mClose = findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_close", "id"));
        mTryAgain = findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_tryagain", "id"));
        mLoadError = findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_lodingerror", "id"));
        mLoading = findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_dialog_loadingview", "id"));
        avLoadingIndicatorView = findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_activity_side_loadingview", "id"));
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCallback must have been called before a tap or a timer fires, because these
                // listeners and the timers call callback without a null check.
                callback.onClose();
            }
        });
        mTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the cycle before notifying the callback, so the error panel is hidden
                // and a fresh timeout at the current waitTime starts.
                showErrorTips();
                callback.tryAgain();
            }
        });

        // Cancelable stays true, but onBackPressed is empty and outside touches are off, so only a
        // dismiss() call closes the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();

        showErrorTips();
    }

    @Override
    public void dismiss() {
        // Drops any pending tip or failure task, so onLoadFailed cannot fire after the dialog is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    @Override
    public void onBackPressed() {//返回键不响应
    }

    //等待waitTime后，提示网络错误
    private void showErrorDialog() {
        // Runs once per cycle: it waits the current waitTime, raises waitTime for the next round,
        // reports the failure, then swaps the spinner for the error panel.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (waitTime <= 12000) {
                    waitTime += 2000;
                }
                callback.onLoadFailed();

                mLoading.setVisibility(View.GONE);
                mLoadError.setVisibility(View.VISIBLE);
            }
        }, waitTime);
    }

    private void showErrorTips() {
        mLoading.setVisibility(View.VISIBLE);
        mTips.setText("加载中...");
        mLoadError.setVisibility(View.GONE);

        // Clearing first means a repeat call restarts the cycle instead of stacking timers. On the
        // first show, the slow-network tip appears at 2 s and the failure at 10 s.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                mTips.setText("当前网络不佳，请耐心等待");
                showErrorDialog();
            }
        }, 2000);
    }

    @Override
    protected void onStart() {
        super.onStart();

        avLoadingIndicatorView.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

        avLoadingIndicatorView.hide();
    }

    public void setCallback(LoadingCallback callback) {
        this.callback = callback;
    }
}
