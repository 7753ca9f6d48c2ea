/*
 * Hosts an SDK web page in a full-screen activity and bridges it to native code. The page URL
 * comes from the tagUrl extra, or else the last static value. A pooled WebView is attached, kept
 * hidden behind a loading dialog, and exposes this activity to page scripts as pubsdk. Scripts
 * call jsBridge with an action code and a data string; it acts only while the current page passes
 * the SDK page check, and it answers through sendJavascript, which calls iwLoadData on the UI
 * thread. For URLs containing goodsPrice, the current pay order is kept in a two-entry history in
 * shared preferences, and that history is reported after a later login success.
 */
package com.talnerix.pubsdk.sdklogin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.base.utils.mtwalle.ChannelUtil;
import com.talnerix.pubsdk.base.utils.screen.NotchScreenManager;
import com.talnerix.pubsdk.permission.GetAndRequestPermission;
import com.talnerix.pubsdk.realname.CnFcmManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.BarleyPayParams;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdkapi.plugin.PUBAnalyticsForInner;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.talnerix.pubsdk.util.PxUtil;
import com.talnerix.pubsdk.util.ScreenShotUtils;
import com.talnerix.pubsdk.view.LoadingCallback;
import com.talnerix.pubsdk.view.LoadingDialog;
import com.talnerix.pubsdk.webview.WebViewPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

public class ActivitySide extends Activity {
    private BarleyPayParams barleyPayParams;
    /**
     * Static, so a later instance started without a tagUrl extra reuses the previous URL; it
     * starts empty, which makes every goodsPrice check false.
     */
    public static String webViewUrl = "";
    /**
     * Pay orders for this instance: the entries loaded from HISTORY_ORDER followed by the current
     * order, trimmed to two.
     */
    private LinkedList<BarleyPayParams> barleyPayParamsList;
    /**
     * Shared-preferences key for the JSON array of pending orders; action 3004 reports these
     * orders and then clears the key.
     */
    public static String HISTORY_ORDER = "history_order";
    /**
     * Created by initLoading and set to null once action 3007 or the close callback dismisses it,
     * so later dismiss checks skip it.
     */
    private LoadingDialog loadingDialog;

    private final String TAG = "ActivitySide";
    private final String _IW_LOAD_DATA = "iwLoadData";
    private final String _IW_SAVE_DATA4WEB_KEY="iw_savedate2web";
    private final String _IW_SAVE_GLOBALCONFIG2WEB_KEY="iw_savedglobalconfig2web";
    private boolean getPaySuccTag = false;
    // 当前网页地址，jsBridge 只响应SDK自己的网页
    private volatile String pageUrl;
    private WebView webView;
    private FrameLayout webContent;
    private View pryTop;
    private String userUrl = SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url");
    /**
     * Set when the user is sent to app settings from the storage-permission dialog; onResume
     * clears it and retries the screenshot with whatever permission is now granted.
     */
    private boolean hasToSetting;
    private View rootView;
    private View contentView;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * Scroll offset in pixels set by action 6003 and reapplied each time the keyboard opens; zero
     * until then.
     */
    private int moveY;
    private String httpUserUrl = userUrl.replace("https://", "http://");

    /**
     * Minimum gap, in milliseconds, between clipboard reads in getClipboard.
     */
    private static final int MIN_CLICK_DELAY_TIME = 5000;
    /**
     * Static, so the throttle spans every instance of the activity; it starts at zero, so the
     * first read goes through.
     */
    private static long lastClickTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getStringExtra("tagUrl") != null) {
            webViewUrl = getIntent().getStringExtra("tagUrl");
        }

        Logger.d(TAG, "webViewUrl-- " + webViewUrl);

        // URLs containing goodsPrice mark the pay page; only then is the current order added to
        // the history.
        if (webViewUrl.contains("goodsPrice")) {
            barleyPayParams = BarleySDK.getInstance().getBarleyPayParams();
            barleyPayParamsList = new LinkedList<BarleyPayParams>();

            if (barleyPayParams != null && barleyPayParams.getOrderID() != null) { //有参数时才有效

                String history = SPUtil.getInstance().get(HISTORY_ORDER, "");
                if (!TextUtils.isEmpty(history)) {
                    JSONArray historyArray = JSONObject.parseArray(history);
                    for (JSONObject item : historyArray.toJavaList(JSONObject.class)) {
                        BarleyPayParams params = JSONObject.parseObject(item.toJSONString(), BarleyPayParams.class);
                        barleyPayParamsList.add(params);
                    }
                }
                barleyPayParamsList.add(barleyPayParams);

                // With two stored entries, adding the current order makes three, and one pollFirst
                // drops the oldest. Only one entry is ever dropped here, so the two-entry cap
                // relies on every write going through this path.
                if (barleyPayParamsList.size() > 2) {
                    barleyPayParamsList.pollFirst();
                }

                // Stored as JSON so that action 3004 in any later instance can read the orders
                // back and report them.
                String json = JSONObject.toJSONString(barleyPayParamsList);
                SPUtil.getInstance().put(HISTORY_ORDER, json);
                Logger.i("report order 缓存订单:" + json);

            }
        }
        // initView starts loading webViewUrl, so the URL must already be resolved at this point.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing a still-showing dialog keeps its window from outliving the activity.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        // Pay-page instances report the current order as a purchase on close. BarleyPayParams is
        // converted to PUBPayParams by a JSON round trip that copies the properties whose names
        // match.
        if (webViewUrl.contains("goodsPrice")) {
            if (barleyPayParams != null && barleyPayParams.getOrderID() != null) {
                PUBPayParams params = JSONObject.parseObject(JSONObject.toJSONString(barleyPayParams), PUBPayParams.class);
                PUBAnalyticsForInner.getInstance().setPurchase(params, true);
            }
        }

        // Removes the listener that setupKeyboardListener added. A ViewTreeObserver that is no
        // longer alive throws on removal, hence the check.
        if (contentView.getViewTreeObserver().isAlive()) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }

        //预加载下一个 webview
        WebViewPool.getInstance().preload();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after the settings dialog sent the user away. On return the permission is
        // checked again, and the page always gets a 6002 reply.
        if (hasToSetting) {
            hasToSetting = false;
            if (GetAndRequestPermission.getInstance().hasWritePermission(this)) {
                screenShot(1);
            } else {
                screenShot(0);
            }
        }

        // Runs after onResume returns; clipboard text containing both 【 and 】 is pushed to the
        // page as action 3009. getClipboard is called twice, but a non-empty result does not
        // advance its throttle, so both calls see the same content.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (getClipboard() != null && !"".equals(getClipboard())) {
                    //返回到h5
                    sendJavascript(_IW_LOAD_DATA, 3009, getClipboard());
                }
            }
        });

    }

    //初始化布局
    private void initView() {
        // Window features must be requested before setContentView, which follows below; the layout
        // is found by name through ResUtils.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The WebView comes from a shared pool instead of the layout and is added to web_content
        // in code.
        webView = WebViewPool.getInstance().getWebView(this);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        setContentView(ResUtils.getIdentifier(this, "talnerix_universal_sdk_activity_side", "layout"));

        pryTop = findViewById(ResUtils.getIdentifier(this, "pry_top", "id"));
        rootView = findViewById(ResUtils.getIdentifier(this, "root_view", "id"));
        webContent = findViewById(ResUtils.getIdentifier(this, "web_content", "id"));
        webContent.addView(webView);
        // Hidden until action 3007 from the page runs needShowOneKeyLogin, which makes it visible
        // on every path.
        webView.setVisibility(View.GONE);
        loadWebView(webViewUrl);

        // The keyboard listener is attached to this view's tree observer, and onDestroy removes it
        // from the same observer.
        contentView = findViewById(android.R.id.content);
        setupKeyboardListener();

    }

    /**
     * Detects the soft keyboard from layout changes. The screen area below the visible frame is
     * taken as the keyboard height, and more than 15% of the root height counts as open. Example:
     * with a 2000 px root and a visible bottom of 1200, the gap of 800 exceeds 300, so the
     * keyboard is open; with a bottom of 1950, the gap of 50 counts as closed.
     */
    private void setupKeyboardListener() {
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Kept per listener so the open and close callbacks fire once per transition, not on
            // every layout pass.
            private boolean isKeyboardOpened = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
                    if (!isKeyboardOpened) {
                        isKeyboardOpened = true;
                        onKeyboardOpened(keypadHeight);
                    }
                } else {
                    if (isKeyboardOpened) {
                        isKeyboardOpened = false;
                        onKeyboardClosed();
                    }
                }
            }
        };

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    //键盘弹起的回调
    private void onKeyboardOpened(int keyboardHeight) {
        Logger.i("Keyboard11,onKeyboardOpened:" + keyboardHeight);
        // Reuses the offset last set by action 6003, so there is no scroll before the page has
        // sent one.
        rootView.scrollTo(0, moveY);
    }

    // 键盘隐藏的回调
    private void onKeyboardClosed() {
        Logger.i("Keyboard12,onKeyboardClosed");
        // Returns to the unscrolled position, whatever offset was applied.
        rootView.scrollTo(0, 0);
    }

    //加载loading
    private void initLoading() {
        // Each call shows a new dialog and replaces the field. Its callbacks stop the load on
        // failure, close the activity, or reload the page.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCallback(new LoadingCallback() {
            @Override
            public void onLoadFailed() {
                webView.stopLoading();
            }

            @Override
            public void onClose() {
                // The dialog is dismissed and cleared only while it is still showing; finish runs
                // either way.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
                finish();
            }

            @Override
            public void tryAgain() {
                // Reloads the static webViewUrl, not the URL most recently passed to loadWebView.
                webView.loadUrl(webViewUrl);
            }
        });
        loadingDialog.show();
    }

    private void loadWebView(final String url) {

        initLoading();

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Exposes this activity to page scripts as pubsdk; only methods marked
        // @JavascriptInterface, here jsBridge, can be called from the page.
        webView.addJavascriptInterface(ActivitySide.this, "pubsdk");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Set before loading, so that jsBridge calls made before onPageStarted are checked against
        // the requested URL.
        pageUrl = url;
        webView.loadUrl(url);
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Runs on every progress update, so the monitor is handed the same WebView many times
            // per page load.
            PUBAnalyticsForInner.getInstance().setJavascriptMonitor(view);
            super.onProgressChanged(view, newProgress);

        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("ActivitySideonPageFinished");

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Tracks each navigation, so the jsBridge page check always tests the page currently
            // loading.
            pageUrl = url;
            Logger.d("ActivitySideonPageStarted");

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        /**
         * Shows a dialog naming the primary SSL error. The handler is only ever cancelled, from
         * the cancel button, and is never told to proceed, so a page with a certificate error
         * never loads.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
            //处理https问题，证书有误时不继续加载
            final AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySide.this);
            String message = "SSL Certificate error.";
            // Error types not listed here keep the generic message.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslErrorHandler.cancel();

                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();

        }

        /**
         * Returning true keeps the WebView from loading the URL itself, and false lets it load
         * normally. Every branch except the two early http(s) returns ends in true, so a scheme
         * not listed here is not loaded at all.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            Logger.d("url = " + url);

            // weixin: scheme and weixin host URLs are handed to another app through ACTION_VIEW.
            // If no app handles them, startActivity throws; the exception is caught and a toast is
            // shown.
            if (url.startsWith("weixin:") || url.startsWith("https://weixin") || url.startsWith("http://weixin")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(ActivitySide.this, "未找到微信客户端", Toast.LENGTH_LONG).show();
                }
                return true;

            } else if (url.startsWith("alipays:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    // After the alipays: hand-off, the WebView steps back one history entry when
                    // it can.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                } catch (Exception e) {
                    Toast.makeText(ActivitySide.this, "未找到支付宝客户端", Toast.LENGTH_LONG).show();
                }
                return true;
            } else if (url.startsWith("https://wx.tenpay.com")) {
                Logger.d("微信h5url = " + url);
                // This host is loaded by the WebView itself with a Referer header carrying
                // pub_user_url.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url"));
                view.loadUrl(url, extraHeaders);
            } else if (url.startsWith("tel:")) {//打电话
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // For http(s), the WebView loads the URL itself in three cases: there is no back
                // history, there is no hit-test result, or the hit type is UNKNOWN_TYPE. Otherwise
                // the URL is loaded explicitly and true is returned.
                if (!view.canGoBack() || hitTestResult == null) {
                    Logger.d("!view.canGoBack()");
                    return false;
                } else if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }

                view.loadUrl(url);
            }
            return true;
        }


    }

    /**
     * Builds an 8-character string from the 62 digits and ASCII letters, using a new
     * java.util.Random on each call, and logs it.
     */
    private String getRandomString() {
        char data[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
        };
        char chars[] = new char[8];
        Random random = new Random();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = data[random.nextInt(data.length)];
        }
        String strResult = new String(chars);
        Logger.d("随机生成的字符为: " + strResult);
        return strResult;
    }

    private void getCustomUrl() {
        String url = SDKDevelopParams.getInstance().getStringTargetInfo("cs_client_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url.replace("{wpaShowItemId}", getRandomString()).replace("{pubAccountId}", PUBSDKPlatform.getInstance().getPUBUserParams().getPubsdkAccountId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i("writePermission00:" + permissions.length);

        if (permissions.length > 0) {
            // Hides the pry_top view that action 6002 showed while the request was pending.
            pryTop.setVisibility(View.GONE);
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Logger.i("writePermission3:" + grantResults[i]);
                    // Records that the request has been made at least once. Action 6002 uses this
                    // flag to choose between asking again and sending the user to app settings.
                    SPUtil.getInstance().put("la_sdk_write_permission", true);
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Either way, the page gets a 6002 reply through screenShot.
                        screenShot(1);
                    } else {
                        screenShot(0);
                    }
                }
            }
        }
    }

    //开始截图
    private void screenShot(final int writePermission) {
        // Posted to the SDK platform activity's UI thread. With writePermission 1 it captures the
        // WebView and saves the image to the album. In every case it replies with action 6002:
        // result 1 only if saving succeeded, otherwise 0.
        PUBSDKPlatform.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean saveSuccess = false;
                if (writePermission == 1) {
                    Logger.i("writePermission:有读写权限");
                    Bitmap bitmap = ScreenShotUtils.captureWebView(webView);
                    saveSuccess = ScreenShotUtils.saveImageToAlbum(ActivitySide.this, bitmap);
                    hasToSetting = false;
                } else {
                    Logger.i("writePermission:无读写权限");
                }

                JSONObject jsonObject = new JSONObject();
                if (saveSuccess) {
                    jsonObject.put("result", 1);
                } else {
                    jsonObject.put("result", 0);
                }
                sendJavascript(_IW_LOAD_DATA, 6002, jsonObject.toJSONString());

            }
        });
    }


    /**
     * 一键登录处理
     */
    private void needShowOneKeyLogin() {
        // Runs one-key login only when LoginManager reports a first open, initialising it first.
        // On success the token goes to the page as action 5004 with code 0; failure and cancel
        // send nothing. The WebView becomes visible on every path, including when no login is
        // attempted.
        if (LoginManager.getInstance().isLoginOneWayFirstOpen()) {

            LoginManager.getInstance().initWithOnekey();
            LoginManager.getInstance().loginWithOnekey(new LoginManager.LoginOneCallback() {
                @Override
                public void loginSucc(Object data) {
                    //返回到h5
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ocToken", data);
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("code", 0);
                    resultObject.put("message", "成功");
                    resultObject.put("data", jsonObject);
                    sendJavascript(_IW_LOAD_DATA, 5004, resultObject.toString());
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void loginFailed(String mssg) {
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void loginCancel(String mssg) {
                    Logger.d("loginCancel", mssg);
                    webView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    private void loginWithOneKey() {
        // Login requested by the page through action 5004. Unlike the first-open path it does not
        // call initWithOnekey, and it reports failure as code -4 with empty data. Success sends
        // {code, message, data:{ocToken}}, and cancel sends nothing.
        LoginManager.getInstance().loginWithOnekey(new LoginManager.LoginOneCallback() {
            @Override
            public void loginSucc(Object data) {
                //返回到h5
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ocToken", data);
                JSONObject resultObject = new JSONObject();
                resultObject.put("code", 0);
                resultObject.put("message", "成功");
                resultObject.put("data", jsonObject);
                sendJavascript(_IW_LOAD_DATA, 5004, resultObject.toString());
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void loginFailed(String mssg) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("code", -4);
                jsonObject.put("message", "一键登录失败，请稍后重试");
                jsonObject.put("data", "");
                sendJavascript(_IW_LOAD_DATA, 5004, jsonObject.toString());
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void loginCancel(String mssg) {
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    //JS调用 Android
    @JavascriptInterface
    public void jsBridge(int actionCode, String data) {

        Logger.d("actionCode " + actionCode + " data " + data);
        // Calls arrive on the WebView's bridge thread, not the UI thread, so the cases that touch
        // views post their work with runOnUiThread. Any call made while the current page fails
        // WebViewPool.isSdkPage is dropped without a reply.
        if (!WebViewPool.isSdkPage(pageUrl)) {
            Logger.d(TAG, "jsBridge ignored on " + pageUrl);
            return;
        }

        // Cases that reply reuse the incoming code as the reply code; unknown codes fall through
        // to default.
        switch (actionCode) {
            case 2003:
                //返回到h5
                sendJavascript(_IW_LOAD_DATA, actionCode, TalnerixUserManager.getLocalLoginAccount(this));
                break;
            case 2004:
                //返回到h5
                sendJavascript(_IW_LOAD_DATA, actionCode, getData2Web());
                break;
            case 2002:
                //返回到h5
                sendJavascript(_IW_LOAD_DATA, actionCode, TalnerixUserManager.getLocalLoginAccountList(this));
                break;
            case 2005:
                //返回到h5
                sendJavascript(_IW_LOAD_DATA, actionCode, getClientPay2Web(BarleySDK.getInstance().getBarleyPayParams()));
                break;
            case 5004:
                loginWithOneKey();
                break;
            case 2006:
                //返回到h5
                sendJavascript(_IW_LOAD_DATA, actionCode, getSetting2Web().toJSONString());
                break;
            case 3005:
                //实名认证
                CnFcmManager.getInstance().showTips(3, "实名信息审核中，暂时无法登录");
                break;
            case 2101:
                //账号信息存本地
                TalnerixUserManager.saveData(ActivitySide.this, data, true);
                break;
            case 2102:
                //需要存储数据的方法抽离
                saveData4Web(data);
                break;
            case 2201:
                //删除本地账号
                TalnerixUserManager.deleteLocalUser(this, data);
                break;
            case 4005:
                //支付上报
                PUBPay.getInstance().notifyClientPayOrderSuccess(getClientPayFromWeb(data));
                break;
            case 2103:
                Logger.i("report order: " + actionCode);
                // Expects data to be a JSON object with pubAccountId, which is reported as a
                // registration with the fixed source iw.
                String pubAccountId = JSON.parseObject(data).getString("pubAccountId");
                PUBAnalyticsForInner.getInstance().setRegister("iw", pubAccountId, true);
                break;
            case 4001:
                Logger.i("report order: " + actionCode);
                getPaySuccTag = true;

                break;
            case 3001:
                Logger.i("report order: " + actionCode);

                finish();
                break;
            case 3002:
                finish();
                break;
            case 2202:
                //退出登录
                finish();
                TalnerixUserManager.deleteLocalUser(this, data);
                TalnerixUserManager.logout();
                break;
            case 3006:
                //退出登录
                finish();
                TalnerixUserManager.logout();
                break;
            case 3004:

                //登录成功后绑定成功操作
                TalnerixUserManager.saveData(PUBSDK.getActivity(), data, true);
                LoginManager.getInstance().LoginSucc(PUBSDK.getActivity(), data);


                try {
                    String history = SPUtil.getInstance().get(HISTORY_ORDER, "");
                    Logger.i("report order 取出缓存订单:" + history);
                    if (!TextUtils.isEmpty(history)) {
                        JSONArray historyArray = JSONObject.parseArray(history);
                        for (JSONObject item :
                                historyArray.toJavaList(JSONObject.class)) {
                            PUBPayParams payParams = JSONObject.parseObject(item.toJSONString(), PUBPayParams.class);
                            //登录成功后进行支付上报
                            PUBAnalyticsForInner.getInstance().setPurchase(payParams, true);
                        }
                        // 已上报的订单不再保留
                        SPUtil.getInstance().put(HISTORY_ORDER, "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                finish();

                break;
            case 3003:
                // Copies the content field of the JSON data to the system clipboard.
                doSetPasteboard(data);
                break;
            case 3007:
                // Closes the loading dialog, then needShowOneKeyLogin reveals the WebView once any
                // first-open login attempt ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }
                        needShowOneKeyLogin();
                    }
                });
                break;
            case 3009:
                // Same clipboard check as onResume; nothing is sent when getClipboard returns
                // empty.
                if (getClipboard() != null && !"".equals(getClipboard())) {
                    sendJavascript(_IW_LOAD_DATA, actionCode, getClipboard());

                }
                break;
            case 3010:
                break;

            case 2010:
                // Replies with {zd: extension}, where the extension is read by ChannelUtil.
                String extension = ChannelUtil.getInstance().getExtension(this);
                JSONObject zdObject = new JSONObject();
                zdObject.put("zd", extension);
                sendJavascript(_IW_LOAD_DATA, actionCode, zdObject.toJSONString());
                break;

            case 6001:
                PUBSDKPlatform.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = JSONObject.parseObject(data);
                        // An orientation of 1 locks landscape; any other value locks portrait.
                        int orientationType = jsonObject.getInteger("orientation");
                        if (orientationType == 1) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });
                break;
            case 6002:
                PUBSDKPlatform.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With the permission granted, the screenshot is taken right away. If it
                        // was never requested (la_sdk_write_permission unset), it is requested. If
                        // it was requested before and a rationale is allowed, it is requested
                        // again. Without a rationale the system suppresses further prompts, so a
                        // dialog offers the app settings page instead.
                        if (GetAndRequestPermission.getInstance().hasWritePermission(ActivitySide.this)) {
                            screenShot(1);
                        } else {
                            if (SPUtil.getInstance().get("la_sdk_write_permission", false)) { //再次申请权限
                                boolean needShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(ActivitySide.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                Logger.i("writePermission2:" + needShowRequestPermissionRationale);
                                if (needShowRequestPermissionRationale) {
                                    pryTop.setVisibility(View.VISIBLE);
                                    GetAndRequestPermission.getInstance().requestWritePermission(ActivitySide.this);
                                } else { //不再提示
                                    new AlertDialog.Builder(ActivitySide.this)
                                            .setMessage("需要开启存储权限，用于实现帐号、图片的本地保存")
                                            .setCancelable(false)
                                            .setPositiveButton("开启权限", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Intent localIntent = new Intent();
                                                    // Opens this app's details page in system settings;
                                                    // hasToSetting makes onResume retry when the user
                                                    // comes back.
                                                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                                    startActivity(localIntent);
                                                    hasToSetting = true;
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Cancel replies to the page right away with result
                                                    // 0.
                                                    hasToSetting = false;
                                                    screenShot(0);
                                                }
                                            }).create().show();

                                }

                            } else {
                                pryTop.setVisibility(View.VISIBLE);
                                GetAndRequestPermission.getInstance().requestWritePermission(ActivitySide.this);
                            }
                        }
                    }
                });
                break;
            case 6003:
                PUBSDKPlatform.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject jsonObject = JSONObject.parseObject(data);
                            double y = jsonObject.getDouble("y");
                            // The page coordinate y is scaled by 1.2, and the status bar height is
                            // added when the result is positive. Example: y of 100 with a 60 px
                            // status bar gives 120 + 60 = 180. The offset is applied now and again
                            // whenever the keyboard opens.
                            moveY = (int) (y * 1.2);
                            int statusHeight = 0;
                            if (moveY > 0) {
                                statusHeight = PxUtil.getStatusBarHeight(ActivitySide.this);  //处理软键盘弹出后的状态栏问题,底部的虚拟键盘不考虑
                                moveY = moveY + statusHeight;
                            }
                            Logger.d("actionCode " + actionCode + ",moveY:" + moveY + ",statusHeight:" + statusHeight);
                            rootView.scrollTo(0, moveY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                // Unknown codes reply as action 3008, carrying the received code, for example
                // {code:9999}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", actionCode);
                sendJavascript(_IW_LOAD_DATA, 3008, jsonObject.toJSONString());

                break;
        }


    }

    //Android 调用 JS
    public void sendJavascript(final String methodName, final int actionCode, final String data) {
        // Builds a javascript: URL that calls methodName with three single-quoted strings: the
        // code, the data and the env info. For code 2003 this is iwLoadData('2003','…','{…}'). It
        // is posted to the SDK activity's UI thread because WebView calls must run there and some
        // callers are on the bridge thread.
        PUBSDK.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String envInfo = getEnvInfo2Web();
                // getEnvInfo2Web is rebuilt on every call; a null data string is concatenated as
                // the text null.
                String targetApi = "javascript:" + methodName + "('" + actionCode + "','" + escapeJs(data) + "','" + escapeJs(envInfo) + "')";
                Logger.d(TAG, targetApi);
                // evaluateJavascript exists from API 19; older versions run the same javascript:
                // URL through loadUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(targetApi, null);
                } else {
                    webView.loadUrl(targetApi);
                }
            }
        });
    }

    //转义后放入 JS 单引号字符串
    private static String escapeJs(String value) {
        // Null passes through unchanged, so the caller's concatenation receives it as is.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a'b becomes a\'b, and a raw newline becomes backslash n, so
        // the value can neither end the quoted string nor break the line.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Expects JSON with a content field; the clipboard service is taken from the SDK activity, not
     * from this one.
     */
    public void doSetPasteboard(String jsonData) {
        JSONObject jsonObject = JSONObject.parseObject(jsonData);
        ClipboardManager cm = (ClipboardManager) PUBSDK.getActivity().getSystemService(CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("text", jsonObject.getString("content")));
    }

    /**
     * Returns the first clip item as {pasteboard: text} only when the text holds both 【 and 】, and
     * an empty string otherwise. Reads are throttled by MIN_CLICK_DELAY_TIME, but lastClickTime
     * advances only when a clip exists and does not match. A matching clip can therefore be read
     * again and again.
     */
    public String getClipboard() {
        try {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    // An empty clipboard also returns early without advancing the throttle.
                    if (!clipboardManager.hasPrimaryClip()) {
                        return "";
                    }
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        if (item != null && item.getText() != null) {
                            String content = item.getText().toString();
                            if (content != null && content.contains("【") && content.contains("】")) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("pasteboard", content);
                                return jsonObject.toJSONString();
                            }
                        }
                    }
                }
                // Example: a read at 10000 ms that finds plain text sets lastClickTime to 10000. A
                // call at 12000 ms comes only 2000 ms later, under 5000, so it returns empty
                // without reading.
                lastClickTime = currentTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    private JSONObject getSetting2Web() {
        // Replies to action 2006 with {custom:{qq_num, qidian_url}}, taken from the SDK config.
        JSONObject jsonObject = new JSONObject();
        JSONObject customJson = new JSONObject();
        customJson.put("qq_num", SDKDevelopParams.getInstance().getStringTargetInfo("qq_num"));
        customJson.put("qidian_url", SDKDevelopParams.getInstance().getStringTargetInfo("qidian_url"));

        jsonObject.put("custom", customJson);
        return jsonObject;
    }


    private String getClientPay2Web(BarleyPayParams payParams) {
        // Maps the order to the page's field names: cpsdkOrderId carries getOrderID, currency is
        // fixed to CNY, and payReturnUrl is empty.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("productId", payParams.getProductId());
        jsonObject.put("productName", payParams.getProductName());
        jsonObject.put("productDesc", payParams.getProductDesc());
        jsonObject.put("productPrice", payParams.getProductPrice());
        jsonObject.put("serverId", payParams.getServerId());
        jsonObject.put("serverName", payParams.getServerName());
        jsonObject.put("roleId", payParams.getRoleId());
        jsonObject.put("roleName", payParams.getRoleName());
        jsonObject.put("roleLevel", payParams.getRoleLevel());
        jsonObject.put("vip", payParams.getVip());
        jsonObject.put("ratio", payParams.getRatio());
        jsonObject.put("buyNum", payParams.getBuyNum());
        jsonObject.put("coinNum", payParams.getCoinNum());
        jsonObject.put("extension", payParams.getExtension());
        jsonObject.put("cpsdkOrderId", payParams.getOrderID());
        jsonObject.put("cpNotifyUrl", payParams.getPayNotifyUrl());
        jsonObject.put("currency", "CNY");
        jsonObject.put("payEnv", PUBSDK.getDeviceEnv());
        jsonObject.put("payReturnUrl", "");

        return jsonObject.toJSONString();
    }

    private PUBPayParams getClientPayFromWeb(String data) {
        // Reverse of getClientPay2Web, used by action 4005. The order ID is read from
        // pubsdkOrderId, ratio and buy count are set to 10 and 1 rather than read, and empty data
        // yields null.
        if (!TextUtils.isEmpty(data)) {
            PUBPayParams payParams = new PUBPayParams();
            JSONObject params = JSONObject.parseObject(data);
            payParams.setProductId(params.getString("productId"));
            payParams.setProductName(params.getString("productName"));
            payParams.setProductDesc(params.getString("productDesc"));
            payParams.setProductPrice(params.getString("productPrice"));
            payParams.setServerId(params.getString("serverId"));
            payParams.setServerName(params.getString("serverName"));
            payParams.setRoleId(params.getString("roleId"));
            payParams.setRoleName(params.getString("roleName"));
            payParams.setRoleLevel(params.getString("roleLevel"));
            payParams.setVip(params.getString("vip"));
            payParams.setRatio(10);
            payParams.setBuyNum(1);
            payParams.setExtension(params.getString("extension"));
            payParams.setOrderID(params.getString("pubsdkOrderId"));
            payParams.setPayNotifyUrl(params.getString("cpNotifyUrl"));

            PUBPay.getInstance().setPubOrderId(params.getString("pubsdkOrderId"));
            return payParams;
        }
        return null;
    }

    public void handleJump2QQ(String url) {
        try {
            // Opens the URL through ACTION_VIEW; if no app can handle it, the exception is caught
            // and a toast asks the user to install the app first.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ActivitySide.this, "请先安装QQ再进行客服咨询", Toast.LENGTH_LONG).show();
        }
    }


    public static boolean iZFBAppInstalledAndSupported(Context context) {
        boolean result = true;
        try {
            // Returns true when getPackageInfo finds the named package; NameNotFoundException
            // means it is not installed.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_GIDS);

        } catch (PackageManager.NameNotFoundException ex) {
            result = false;
        }

        return result;
    }

    public static boolean isQQClientAvailable(Context context) {
        return false;
    }

    public static boolean isWxAppInstalledAndSupported(Context context) {
        boolean result = true;
        try {
            // Same installed-package check, for the package named here.
            context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_GIDS);

        } catch (PackageManager.NameNotFoundException ex) {
            result = false;
        }


        return result;
    }


    private void saveData4Web(String data) {
        //需要存储的数据
        SPUtil.getInstance().put(_IW_SAVE_DATA4WEB_KEY, data);
    }

    private String getData2Web() {
        //需要存储的数据
        return SPUtil.getInstance().get(_IW_SAVE_DATA4WEB_KEY, "");
    }

    private String getClientPayInfo(){
        return SPUtil.getInstance().get(_IW_SAVE_DATA4WEB_KEY, "");
    }

    //存储globalconfig字段数据
    private void saveGlobalConfig4Web(String data) {
        if (SPUtil.getInstance().get(_IW_SAVE_GLOBALCONFIG2WEB_KEY,"").isEmpty()) {
            SPUtil.getInstance().put(_IW_SAVE_GLOBALCONFIG2WEB_KEY, SDKTools.getAssetConfigs(PUBSDK.getActivity(), "globalconfig.json").replace(" ", ""));
        }

        if (SPUtil.getInstance().get(_IW_SAVE_GLOBALCONFIG2WEB_KEY,"").isEmpty()) {
            return;
        }
        //存储传入的数据
        String data4saveSP=SPUtil.getInstance().get(_IW_SAVE_GLOBALCONFIG2WEB_KEY,"");
        JSONObject data4Save=JSONObject.parseObject(data);
        JSONObject data4SP=JSONObject.parseObject(data4saveSP);
        for (Map.Entry<String, Object> set: data4Save.entrySet())
        {
            data4SP.put(set.getKey(),set.getValue());
        }
        SPUtil.getInstance().put(_IW_SAVE_GLOBALCONFIG2WEB_KEY,data4SP.toJSONString());
    }



    //获取APP信息返回Web
    public String getEnvInfo2Web() {
        // Collects the project, channel, SDK version, device and ad identifiers into the JSON sent
        // as the third argument of every sendJavascript call.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("projectId", PUBConfigManager.getInstance().getProjectId());
        jsonObject.put("subgameId", PUBConfigManager.getInstance().getSubgameId());
        jsonObject.put("channelId", PUBConfigManager.getInstance().getChannelId());
        jsonObject.put("sdkVersion", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
        jsonObject.put("deviceEnv", PUBConfigManager.getInstance().getExtInfo());
        jsonObject.put("device_id", SDKBaseUtils.getInstance().getDeviceId());
        // app_version joins versionName and versionCode with a dash, for example 1.2.0-12, and
        // falls back to 0-0 if the package lookup fails.
        try {
            //版本号
            jsonObject.put("app_version", String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "-" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            jsonObject.put("app_version", "0-0");
        }
        jsonObject.put("adId", PUBConfigManager.getInstance().getAdId());

        return jsonObject.toJSONString();
    }

    @Override
    public void onBackPressed() {
        // On pay pages, back walks the WebView history and closes the activity at its start. On
        // any other URL nothing happens, because super is not called.
        if (webViewUrl.contains("goodsPrice")) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
}
