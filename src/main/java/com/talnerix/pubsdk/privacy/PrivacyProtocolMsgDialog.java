/*
 * Shows one agreement page full screen in a WebView, with a close button. The URL is given to the
 * constructor. onCreate inflates the layout, binds the views, loads the page and then makes the
 * window immersive. Closing dismisses the dialog and tells PrivacyDialogManager to drop it.
 */
package com.talnerix.pubsdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.ResUtils;

public class PrivacyProtocolMsgDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private String mYsxyUrl;

    private View mClose;
    private WebView mWvXy;

    /**
     * The context must be an Activity, because the cast below throws otherwise.
     */
    public PrivacyProtocolMsgDialog(Context context, String ysxyUrl) {
        super(context, ResUtils.getIdentifier(context, "talnerix_universal_sdk_fullscreen_dialog", "style"));

        // 去除Title、状态栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setCanceledOnTouchOutside(false);

        mContext = (Activity) context;
        mYsxyUrl = ysxyUrl;
    }

    private void initData() {
        Logger.d(PrivacyProtocolMsgDialog.class.getName(), mYsxyUrl);
        // Returning false lets the WebView load tapped links itself instead of handing them to an
        // external browser.
        mWvXy.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //返回false，链接在当前WebView中打开
                return false;
            }
        });
        mWvXy.loadUrl(mYsxyUrl);
    }

    private void initListener() {
        mClose.setOnClickListener(this);
    }


    /**
     * initData must follow the findViewById calls, since it uses mWvXy.
     */
    private void initView(View view) {
        mClose = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_msg_close", "id"));
        mWvXy = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_wv", "id"));

        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_msg", "layout"), null);
        setContentView(view);
        initView(view);
        initListener();

        // The size is set after setContentView, so the dialog covers the whole screen regardless
        // of the style.
        if (getWindow() != null) {
            Window window = getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // These flags hide the status and navigation bars and lay content out behind them.
            // IMMERSIVE_STICKY brings the bars back only briefly after a swipe.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // setStatusBarColor and setNavigationBarColor exist only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mClose.getId()) {
            dismiss();
            // After dismissing, the manager is told to cancel its reference to this dialog.
            PrivacyDialogManager.cancelPrivacyProtocolMsgDialog();
        }
    }

    /**
     * Back presses are ignored, so the close button is the only way out.
     */
    @Override
    public void onBackPressed() {

    }
}
