package com.talnerix.pubsdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.base.utils.screen.NotchScreenManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.util.GlobalLayoutUtil;

import java.util.Random;

/**
 * Full-screen Activity that hosts a WebView for customer-service chat. onCreate finds the views
 * and installs the WebViewClient. When isQQClientAvailable is true, it builds a URL from the
 * "qidian_url" target info by filling its placeholders, loads it, and hides the close button;
 * otherwise it only shows a toast. Inside the page, links with the "mqqwpa" prefix go to
 * handleJumpApp and close the activity. Every other link loads in the same WebView, and back steps
 * through that history before finishing.
 */
public class CustomerServiceView extends Activity {

    private ImageView mClose;
    private IWWebView x5WebView;

    /**
     * 生成8位随机字符串
     */
    private String getRandomString() {
        // 62 symbols: each of the 8 loop turns picks an index in [0, 62), so one result looks like
        // "a1B2c3D4". A new Random is created on every turn.
        char symbols[] = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        String id = "";
        for (int i = 0; i < 8; i++) {
            id += symbols[new Random().nextInt(symbols.length)];
        }

        Logger.d("随机生成的字符为: " + id);
        return id;
    }

    /**
     * Returns false for every context, so both callers below take their not-available branch.
     */
    public static boolean isQQClientAvailable(Context context) {
        return false;
    }

    private void loadWebView() {
        x5WebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Logger.d("onLoadResource:"+url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("onPageStarted...");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.d("onReceivedError,msg=" + error.getDescription()+"--"+error.getErrorCode()+"--"+request.getUrl());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("shouldOverrideUrlLoad " + url);

                // true tells the WebView the URL is handled here. mqqwpa links leave the page and
                // finish this screen; all other URLs are reloaded in this same WebView instead of
                // opening a browser.
                if (url.startsWith("mqqwpa")) { // 打开QQ
                    handleJumpApp(url);
                    CustomerServiceView.this.finish();
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }
        });
    }

    public void handleJumpApp(String url) {
        // An ACTION_VIEW intent with the raw URL; if no installed app handles it, the exception is
        // printed and the screen closes.
        if (isQQClientAvailable(this)) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                finish();
            }
        } else {
            Toast.makeText(this, "QQ不存在", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when there is no earlier
        // page.
        if (x5WebView.canGoBack()) {
            x5WebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        // Window features and flags are set before setContentView at the end of onCreate, as
        // Android requires; the views are found on the inflated tree before it is attached.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
        View v = LayoutInflater.from(this).inflate(getLayoutId(), null);
        x5WebView = v.findViewById(ResUtils.getIdentifier(this,"talnerix_universal_sdk_webview_info","id"));
        mClose = v.findViewById(ResUtils.getIdentifier(this,"talnerix_universal_sdk_privacy_protocol_msg_close","id"));
        loadWebView();
        if (isQQClientAvailable(this)) {
            String customUrl = SDKDevelopParams.getInstance().getStringTargetInfo("qidian_url");
            // With no configured URL the activity finishes and returns before its content is ever
            // set.
            if (TextUtils.isEmpty(customUrl)) {
                finish();
                return;
            }
            Logger.d("customUrl", customUrl);
            String replace;
            // {wpaShowItemId} gets a fresh 8-char random string and {pubAccountId} the account id,
            // or "" when no user params exist. For example, "x?i={wpaShowItemId}&a={pubAccountId}"
            // with no user becomes "x?i=a1B2c3D4&a=".
            if(PUBSDKPlatform.getInstance().getPUBUserParams()==null) {
                   replace = customUrl.replace("{wpaShowItemId}", getRandomString()+"").replace("{pubAccountId}","");
            }else{
                replace = customUrl.replace("{wpaShowItemId}", getRandomString()+"").replace("{pubAccountId}", PUBSDKPlatform.getInstance().getPUBUserParams().getPubsdkAccountId());
            }
            Logger.d("customUrl", replace);
            x5WebView.loadUrl(replace);
            // The close button is hidden only when a page is loaded; on the toast path it stays
            // visible so the user can leave.
            mClose.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, "请先安装QQ再进行客服咨询", Toast.LENGTH_LONG).show();
        }
        setContentView(v);
        new GlobalLayoutUtil(this);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Protected so a subclass can supply another layout, but it must still contain both view ids
     * looked up in onCreate.
     */
    protected int getLayoutId() {
        return ResUtils.getIdentifier(this, "talnerix_universal_sdk_userinfo_view", "layout");
    }
}
