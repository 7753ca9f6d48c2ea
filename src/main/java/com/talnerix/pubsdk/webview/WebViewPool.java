/*
 * Keeps up to two ready-made WebViews for reuse, plus one separate WebView that retryLoad()
 * reloads from the SDK's configured URL. Every instance is built on a MutableContextWrapper around
 * the application, which lets getWebView() attach a cached or new view to the caller's context.
 * preload() fills the static stack when the thread's queue goes idle, and isSdkPage() checks
 * whether a page shares scheme and authority with pub_user_url.
 */
package com.talnerix.pubsdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;

import java.util.Stack;

/**
 * WebView缓存池
 */
public class WebViewPool {
    private boolean initWeb = false;
    private WebView webView;
    private String url;

    public static WebViewPool getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Class initialization creates the single instance once, on the first getInstance() call.
     */
    private static class Holder {
        private static final WebViewPool INSTANCE = new WebViewPool();
    }

    private WebViewPool() {/* cannot be instantiated */}

    /**
     * Views popped by getWebView() leave the stack and are replaced only when preload() runs
     * again.
     */
    private static final Stack<WebView> mCachedWebViewStack = new Stack<>();
    private static final int CACHED_WEBVIEW_MAX_NUM = 2;

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView() {
        // getWebView() casts getContext() to MutableContextWrapper and relies on this wrapper to
        // swap in the caller's context.
        WebView webView = new WebView(new MutableContextWrapper(PUBSDK.getApplication()));
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setAllowFileAccess(true);

        webSettings.setAppCacheEnabled(true);
        String appCachePath = PUBSDK.getApplication().getCacheDir().getAbsolutePath();
        webSettings.setDatabasePath(appCachePath);
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabaseEnabled(true);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Where the API level offers these switches, HTTPS pages may not load HTTP content, and
        // scripts in file URLs cannot reach other files or origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is enabled only when the setting is exactly the string "true".
            String isDebug = SDKDevelopParams.getInstance().isDebug();
            if ("true".equals(isDebug)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
            // Cookies are synced on every creation, not only the first.
            CookieSyncManager.createInstance(PUBSDK.getApplication());
            CookieSyncManager.getInstance().sync();

        if(!initWeb){
            initWeb = true;
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        return webView;
    }

    public WebView getWebView(Context ct) {
        WebView webView;
        if (mCachedWebViewStack != null && !mCachedWebViewStack.isEmpty()) {
            webView = mCachedWebViewStack.pop();
            ((MutableContextWrapper) webView.getContext()).setBaseContext(ct);
        } else {
            webView = createWebView();
            ((MutableContextWrapper) webView.getContext()).setBaseContext(ct);
        }

        return webView;
    }

    /**
     * Must run on a thread with a Looper, normally the main thread where WebViews are built.
     * Returning false removes the idle handler after one run, so each call adds at most one view,
     * and two calls are needed to reach the limit of 2.
     */
    public void preload() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {
                if (mCachedWebViewStack.size() < CACHED_WEBVIEW_MAX_NUM) {
                    mCachedWebViewStack.push(createWebView());
                }

                return false;
            }
        });
    }

    public void retryLoad() {
        if (webView == null) {
            webView = createWebView();
        }
        // The URL is built once from pub_user_url and pub_server_url and then reused, so later
        // config changes never reach it.
        if (url == null) {
            url = SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url") + "/emptyDemo/?sdkServer=" + SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url");
        }
        Logger.d("WebViewPool,retryLoad:" + url);
        webView.loadUrl(url);
    }

    /**
     * 网页是否与 pub_user_url 同源：只有SDK自己的网页可以调用 jsBridge
     */
    public static boolean isSdkPage(String pageUrl) {
        // String.valueOf turns null into the text "null", which parses with no scheme, so a null
        // page never matches a pub_user_url that has a scheme. Authority covers host and port, so
        // the same host on another port is rejected.
        Uri page = Uri.parse(String.valueOf(pageUrl));
        Uri sdk = Uri.parse(SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url"));
        return TextUtils.equals(page.getScheme(), sdk.getScheme()) && TextUtils.equals(page.getAuthority(), sdk.getAuthority());
    }
}
