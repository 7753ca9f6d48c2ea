/*
 * Shows an SDK web page in a full-screen window added through the WindowManager, and exposes this
 * object to the page's JavaScript as "pubsdk". The page then drives login, account storage, order
 * reporting, clipboard, screenshots and closing by sending numbered action codes to jsBridge.
 * Callers must run init first, which caches pay parameters, builds the view, starts the load and
 * prepares the window params, and then call show to attach the window. close detaches it, reports
 * an unfinished payment, destroys the WebView and asks the pool to preload another. Replies reach
 * the page through sendJavascript, which calls the page function iwLoadData with an action code, a
 * value and environment JSON. The object also registers for activity callbacks so that permission
 * results and resume events can finish a pending screenshot.
 */
package com.talnerix.pubsdk.floatview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.talnerix.pubsdk.base.callback.XDispatcherCallback;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.base.utils.mtwalle.ChannelUtil;
import com.talnerix.pubsdk.permission.GetAndRequestPermission;
import com.talnerix.pubsdk.realname.CnFcmManager;
import com.talnerix.pubsdk.sdkapi.listener.PUBIActivityCallback;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.BarleyPayParams;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdkapi.plugin.PUBAnalyticsForInner;
import com.talnerix.pubsdk.sdkapi.plugin.PUBPay;
import com.talnerix.pubsdk.sdklogin.ActivitySide;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.util.ScreenShotUtils;
import com.talnerix.pubsdk.view.LoadingCallback;
import com.talnerix.pubsdk.view.LoadingDialog;
import com.talnerix.pubsdk.webview.WebViewPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Of the activity callbacks it implements, only onResume and onRequestPermissionResult do any
 * work; both exist to finish the screenshot flow started by action 6002.
 */
public class WebFloatView implements PUBIActivityCallback {
    /**
     * Preference key holding a JSON array of at most the two newest pay parameter sets. init
     * writes it, and action 3004 reports every entry as a purchase and then empties it.
     */
    public static String HISTORY_ORDER="history_order";
    /**
     * Throttle window in milliseconds for getClipboard, measured against the static lastClickTime,
     * so it applies across all instances.
     */
    private static final int MIN_CLICK_DELAY_TIME = 5000;
    private static long lastClickTime;
    private final String TAG = "WebFloatView";
    /**
     * Name of the page-side JavaScript function that receives every native reply; the page must
     * define it or replies are lost.
     */
    private final String _IW_LOAD_DATA = "iwLoadData";
    /**
     * Preference key for the opaque page data that action 2102 writes and action 2004 reads back.
     */
    private final String _IW_SAVE_DATA4WEB_KEY = "iw_savedate2web";
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Activity activity;
    /**
     * Screen pixel sizes read in initView; width greater than height selects the landscape window
     * type in initLayoutParams and the offset correction in show.
     */
    private int width;
    private int height;
    private String webViewUrl;
    private View rootView;
    private WebView webView;
    private LoadingDialog loadingDialog;
    /**
     * Overlay made visible while a storage permission request is pending;
     * onRequestPermissionResult hides it once any result arrives.
     */
    private View pryTop;
    /**
     * Created in init on the calling thread, so show's delayed offset correction runs on that
     * thread's looper.
     */
    private Handler handler;
    private FrameLayout webContent;
    //报备参数
    private BarleyPayParams barleyPayParams;
    /**
     * Working list for the order history cache, rebuilt from preferences in each init with the
     * goodsPrice marker.
     */
    private LinkedList<BarleyPayParams> barleyPayParamsList;
    // 本支付网页的结果回调
    private XDispatcherCallback payCallBack;

    /**
     * Serialises the pay parameters for action 2005; currency is always "CNY", payReturnUrl is
     * always empty, and the order id travels under the key "cpsdkOrderId". payParams must not be
     * null, because every getter is called on it.
     */
    private String getClientPay2Web(BarleyPayParams payParams) {
        JSONObject obj = new JSONObject();
        obj.put("productId", payParams.getProductId());
        obj.put("productName", payParams.getProductName());
        obj.put("productDesc", payParams.getProductDesc());
        obj.put("productPrice", payParams.getProductPrice());
        obj.put("serverId", payParams.getServerId());
        obj.put("serverName", payParams.getServerName());
        obj.put("roleId", payParams.getRoleId());
        obj.put("roleName", payParams.getRoleName());
        obj.put("roleLevel", payParams.getRoleLevel());
        obj.put("vip", payParams.getVip());
        obj.put("ratio", payParams.getRatio());
        obj.put("buyNum", payParams.getBuyNum());
        obj.put("coinNum", payParams.getCoinNum());
        obj.put("extension", payParams.getExtension());
        obj.put("cpsdkOrderId", payParams.getOrderID());
        obj.put("cpNotifyUrl", payParams.getPayNotifyUrl());
        obj.put("currency", "CNY");
        obj.put("payEnv", PUBSDK.getDeviceEnv());
        obj.put("payReturnUrl","");
        return obj.toJSONString();
    }

    /**
     * Parses the page's order JSON for action 4005 and returns null for null or empty input. Ratio
     * is always 10 and buyNum always 1, whatever the page sends. The order id comes from
     * "pubsdkOrderId" and is also stored on PUBPay as a side effect. For example,
     * {"productId":"p1","pubsdkOrderId":"o9"} yields productId p1, orderID o9, ratio 10, buyNum 1,
     * with the other fields null.
     */
    private PUBPayParams getClientPayFromWeb(String strClientPay){
        if(!TextUtils.isEmpty(strClientPay)){
            PUBPayParams payParams = new PUBPayParams();
            JSONObject obj=JSONObject.parseObject(strClientPay);
            payParams.setProductId(obj.getString("productId"));
            payParams.setProductName(obj.getString("productName"));
            payParams.setProductDesc(obj.getString("productDesc"));
            payParams.setProductPrice(obj.getString("productPrice"));
            payParams.setServerId(obj.getString("serverId"));
            payParams.setServerName(obj.getString("serverName"));
            payParams.setRoleId(obj.getString("roleId"));
            payParams.setRoleName(obj.getString("roleName"));
            payParams.setRoleLevel(obj.getString("roleLevel"));
            payParams.setVip(obj.getString("vip"));
            payParams.setRatio(10);
            payParams.setBuyNum(1);
            payParams.setExtension(obj.getString("extension"));
            payParams.setOrderID(obj.getString("pubsdkOrderId"));
            payParams.setPayNotifyUrl(obj.getString("cpNotifyUrl"));
            PUBPay.getInstance().setPubOrderId(obj.getString("pubsdkOrderId"));
            return payParams;
        }
        return null;
    }

    /**
     * Returns the last value saved by action 2102, or an empty string when nothing has been saved
     * yet.
     */
    private String getData2Web() {
        return SPUtil.getInstance().get(_IW_SAVE_DATA4WEB_KEY,"");

    }

    /**
     * @description 发送给网页 实名认证页面返回
     */
    private JSONObject getSetting2Web(){

        // Builds {"custom":{"qq_num":...,"qidian_url":...}} from SDK target info for action 2006.
        JSONObject object=new JSONObject();
        JSONObject customJsonObject=new JSONObject();
        customJsonObject.put("qq_num", SDKDevelopParams.getInstance().getStringTargetInfo("qq_num"));
        customJsonObject.put("qidian_url", SDKDevelopParams.getInstance().getStringTargetInfo("qidian_url"));
        object.put("custom",customJsonObject);
        return object;
    }

    /**
     * init window LayoutParams windowManager
     */
    private void initLayoutParams() {
        // Must run after initView, because the window type below depends on the width and height
        // it reads. The window fills its parent with no animation. The RGBA_8888 format keeps the
        // transparent root and WebView backgrounds see-through.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.windowAnimations = 0; // 0表示没有动画
        // Landscape uses a sub-panel window type; portrait uses LAST_APPLICATION_WINDOW.
        if (width > height) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        } else {
            layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        }
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window's bounds to windows behind it,
        // and FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges, which show later
        // corrects for in landscape.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    /**
     * The loading dialog appears as soon as WebView setup begins. It is dismissed by action 3007,
     * by its own close callback, or by close.
     */
    private void initLoading() {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCallback(new LoadingCallback() {
            @Override
            public void onClose() {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
                // Closing the dialog also closes the whole floating page through FloatUtil.
                FloatUtil.getInstance().closeWebFloatView();
            }

            @Override
            public void tryAgain() {
                // Retry reloads the current WebView page without rebuilding the window.
                webView.reload();
            }

            @Override
            public void onLoadFailed() {
                webView.stopLoading();
            }
        });
        loadingDialog.show();
    }

    /**
     * The WebView comes from WebViewPool and stays GONE until the page reports it is ready (action
     * 3007) and the one-key login decision has run. The activity callback registered here is
     * removed in close.
     */
    private void initView() {
        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = activity.getResources().getDisplayMetrics().heightPixels;
        rootView = activity.getLayoutInflater().inflate(ResUtils.getIdentifier(activity, "talnerix_universal_sdk_web_float_window", "layout"), null);
        webContent = rootView.findViewById(ResUtils.getIdentifier(activity, "web_content", "id"));
        rootView.setBackgroundColor(Color.TRANSPARENT);
        pryTop = rootView.findViewById(ResUtils.getIdentifier(activity, "pry_top", "id"));
        webView = WebViewPool.getInstance().getWebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVisibility(View.GONE);
        webContent.addView(webView);
        BarleySDK.getInstance().addActivityCallback(this);
        initWebView();
    }

    private void initWebView() {
        initLoading();
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setHorizontalScrollBarEnabled(false); //水平滚动条不显示
        webView.setVerticalScrollBarEnabled(false); //垂直滚动条不显示
        webView.addJavascriptInterface(this, "pubsdk");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(webViewUrl);
    }

    /**
     * Handles action 5004. On success the page gets
     * {"code":0,"message":...,"data":{"ocToken":token}} with action code 5004; on failure it gets
     * code -4 with empty data. Cancel sends nothing. All three outcomes reveal the WebView.
     */
    private void loginWithOneKey() {
        LoginManager.getInstance().loginWithOnekey(new LoginManager.LoginOneCallback() {
            @Override
            public void loginSucc(Object token) {
                JSONObject object = new JSONObject();
                object.put("ocToken", token);
                JSONObject objectFinal = new JSONObject();
                objectFinal.put("code", 0);
                objectFinal.put("message", "成功");
                objectFinal.put("data", object);
                sendJavascript(_IW_LOAD_DATA, 5004, objectFinal.toString());
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void loginFailed(String error) {
                JSONObject object = new JSONObject();
                object.put("code", -4);
                object.put("message", "一键登录失败，请稍后重试");
                object.put("data", "");
                sendJavascript(_IW_LOAD_DATA, 5004, object.toString());
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void loginCancel(String cancel) {
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs after action 3007. When one-key login is flagged as first open, it initialises and
     * starts it, and success sends the same 5004 payload as loginWithOneKey. Failure and cancel
     * here only reveal the WebView, without a message. Otherwise the WebView is shown at once.
     */
    private void needShowOneKeyLogin() {
        if (LoginManager.getInstance().isLoginOneWayFirstOpen()) {
            LoginManager.getInstance().initWithOnekey();
            // 一键登录调取
            LoginManager.getInstance().loginWithOnekey(new LoginManager.LoginOneCallback() {
                @Override
                public void loginSucc(Object token) {
                    JSONObject object = new JSONObject();
                    object.put("ocToken", token);
                    JSONObject objectFinal = new JSONObject();
                    objectFinal.put("code", 0);
                    objectFinal.put("message", "成功");
                    objectFinal.put("data", object);
                    sendJavascript(_IW_LOAD_DATA, 5004, objectFinal.toString());
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void loginFailed(String error) {
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void loginCancel(String cancel) {
                    Logger.d("loginCancel",cancel);
                    webView.setVisibility(View.VISIBLE);
                }
            });

        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overwrites any earlier page data; only the latest value is kept.
     */
    private void saveData4Web(String param) {
        SPUtil.getInstance().put(_IW_SAVE_DATA4WEB_KEY,param);
    }

    /**
     * Set when the 6002 dialog sends the user to app settings. onResume checks it to finish the
     * screenshot reply; screenShot(1) and the dialog's cancel button clear it.
     */
    private boolean hasToSetting;

    /**
     * @description 截图
     * @param writePermission 1 有读写权限，0 无读写权限
     */
    private void screenShot(final int writePermission) {

        // Runs on the platform activity's UI thread. Result 1 is sent only when writePermission is
        // 1 and the album save returned true; otherwise 0 is sent. Either way the page always
        // receives action 6002 with {"result":0|1}.
        PUBSDKPlatform.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean saveImageToAlbum = false;
                if (writePermission == 1) {
                    // 有读写权限
                    Logger.i("writePermission:有读写权限");
                    Bitmap bitmap = ScreenShotUtils.captureWebView(webView);
                    saveImageToAlbum = ScreenShotUtils.saveImageToAlbum(activity, bitmap);
                    hasToSetting=false;
                } else {
                    // 无读写权限
                    Logger.i("writePermission:无读写权限");
                }
                // 回调给web客户端
                JSONObject object = new JSONObject();
                if (saveImageToAlbum) {
                    object.put("result", 1);
                } else {
                    object.put("result", 0);
                }
                sendJavascript(_IW_LOAD_DATA, 6002, object.toJSONString());
            }
        });
    }

    // 转义后放入js单引号字符串
    private static String escapeJs(String text) {
        // Returns the literal text null for a null input, so the page receives the string 'null'
        // inside quotes. Backslashes are doubled first so that the backslashes added by the later
        // replacements are not doubled again; for example it's becomes it\'s.
        if (text == null) {
            return "null";
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Posts to the main thread and rebuilds the environment JSON on each call. For example, fun
     * iwLoadData, code 6002 and value {"result":1} produce
     * javascript:iwLoadData('6002','{"result":1}','{...env...}'). The action code also arrives at
     * the page as a quoted string. evaluateJavascript is used from KitKat on, and loadUrl before
     * that.
     */
    public void sendJavascript(final String fun, final int actionCode, final String value) {
        PUBSDKPlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String env = getEnvInfo2Web();
                String javascript = "javascript:" + fun + "('" + actionCode + "','" + escapeJs(value) + "','" + escapeJs(env) + "')";
                Logger.d(TAG, javascript);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(javascript, null);
                } else {
                    webView.loadUrl(javascript);
                }
            }
        });
    }

    /**
     * Steps run in this order: remove the window, dismiss the loader, unregister the callbacks,
     * report an unfinished payment, report the purchase for order pages, destroy the WebView, and
     * preload its replacement. Any exception is logged and ends the method, so the remaining steps
     * are skipped.
     */
    public void close() {
        try {
            windowManager.removeView(rootView);
            if (loadingDialog != null) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
            BarleySDK.getInstance().removeActivityCallback(this);
            // 未收到支付成功即关闭，按支付未完成回调
            payResult(0);
            if (webViewUrl.contains("goodsPrice")&&barleyPayParams!=null&&barleyPayParams.getOrderID()!=null) {
                // Converts BarleyPayParams to PUBPayParams through a JSON round trip; only
                // properties with matching names carry over.
                String jsonStr=JSONObject.toJSONString(barleyPayParams);
                PUBPayParams payParams= JSONObject.parseObject(jsonStr,PUBPayParams.class);
                PUBAnalyticsForInner.getInstance().setPurchase(payParams,true);
            }
            webView.destroy();
            WebViewPool.getInstance().preload();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Delivers at most one result. Clearing the callback means whichever comes first, success from
     * 4001 or 0 from close, is the only one the caller sees.
     */
    private void payResult(int code) {
        if (payCallBack != null) {
            payCallBack.onFinished(code, "");
            payCallBack = null;
        }
    }

    /**
     * Expects a JSON string such as {"content":"abc"} and places the content on the clipboard as
     * plain text labelled "text".
     */
    public void doSetPasteboard(String params) {
        JSONObject object = JSONObject.parseObject(params);
        String content = object.getString("content");
        ClipboardManager cmb = (ClipboardManager) PUBSDK.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * Returns {"pasteboard":content} only when the first clip item's text contains both 【 and 】;
     * for example, "【abc】xyz" is returned whole. Every other case returns an empty string,
     * including any call within 5000 ms of lastClickTime.
     */
    public String getClipboard() {
        try {
            long currentTime=System.currentTimeMillis();
            if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                return "";
            }
            ClipboardManager clipboard = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                if (clipboard.hasPrimaryClip()) {
                    ClipData clipData = clipboard.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        ClipData.Item item = clipData.getItemAt(0);
                        if (item != null && item.getText() != null) {
                            String content = item.getText().toString();
                            if (content != null&&content.contains("【")&&content.contains("】")) {
                                JSONObject jsonObject=new JSONObject();
                                jsonObject.put("pasteboard",content);
                                return jsonObject.toJSONString();
                            }
                        }
                    }
                } else {
                    return "";
                }
            }
            // Reached only when no clipboard service was found or a clip was present without a
            // match. A matching clip returns earlier and leaves lastClickTime unchanged, and so
            // does an empty clipboard.
            lastClickTime=currentTime;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    /**
     * The missing braces make the ViewCompat check guard the whole try, so an already attached
     * window is left alone. handler and layoutParams come from init, which must run first.
     */
    public void show() {
        if(!ViewCompat.isAttachedToWindow(rootView))
        try {
            if (rootView.getParent() == null) {
                windowManager.addView(rootView, layoutParams);
                if(width>height){
                    // In landscape, 500 ms after attaching, the window is shifted left by the
                    // absolute x it landed at. For example, a screen x of 80 (or -80) sets
                    // layoutParams.x to -80; a zero x leaves it unchanged.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] location=new int[2];
                            rootView.getLocationOnScreen(location);
                            int leftMargin=Math.abs(location[0]);
                            if(leftMargin>0){
                                layoutParams.x=-leftMargin;
                                windowManager.updateViewLayout(rootView, layoutParams);
                            }
                            Logger.d("WebFloatViewleftMargin:"+leftMargin);
                        }
                    },500);// 延迟执行
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity
     * @param url
     * @description 初始化悬浮网页，网页通过 jsbridge 调用原生方法。
     */
    public void init(final Activity activity, String url) {
        // Stores the activity, a new handler on the calling thread, and the URL. Later steps all
        // read these fields.
        this.activity = activity;
        handler=new Handler();
        this.webViewUrl = url;
        Logger.d(TAG, "webViewUrl-- " + webViewUrl);
        //1 h5报备的方式
        if(webViewUrl.contains("goodsPrice")){
            //缓存订单超过2个时删除最早的
            barleyPayParams= BarleySDK.getInstance().getBarleyPayParams();
            payCallBack = BarleySDK.getInstance().getPayCallBack();
            barleyPayParamsList=new LinkedList<>();
            if (barleyPayParams != null && barleyPayParams.getOrderID() != null) {
                String historyOrder=SPUtil.getInstance().get(HISTORY_ORDER,"");
                if(!TextUtils.isEmpty(historyOrder)){
                    // The loop variable shadows the field, which is why the current order is
                    // appended below through this.
                    for(JSONObject jsonObject:(Iterable<JSONObject>) (Iterable) JSONObject.parseArray(historyOrder)){
                        BarleyPayParams barleyPayParams=JSONObject.parseObject(jsonObject.toJSONString(), BarleyPayParams.class);
                        barleyPayParamsList.add(barleyPayParams);
                    }
                }
                barleyPayParamsList.add(this.barleyPayParams);
                // For example, history [A,B] plus new C gives [A,B,C], and pollFirst drops A to
                // leave [B,C]. Because every save holds at most two entries, a single removal
                // keeps the limit.
                if(barleyPayParamsList.size()>2){
                    barleyPayParamsList.pollFirst();
                }
                String historyOrderList=JSONObject.toJSONString(barleyPayParamsList);
                SPUtil.getInstance().put(HISTORY_ORDER,historyOrderList);
                Logger.i("report order 缓存订单:"+historyOrderList);
            }

        }
        // initView must precede initLayoutParams, because the window type depends on the width and
        // height it reads.
        initView();
        initLayoutParams();
    }

    /**
     * @param actionCode 动作码
     * @param value      返回数据
     * @Description: js调用接口方法 web页面回调原生接口方法
     */
    @JavascriptInterface
    public void jsBridge(final int actionCode, final String value) {
        // JavaScript interface calls arrive on a WebView background thread, so all handling is
        // posted to the main thread. Calls are ignored while the current URL is not one that
        // WebViewPool.isSdkPage accepts.
        Logger.d("actionCode " + actionCode + " data " + value);
        PUBSDKPlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!WebViewPool.isSdkPage(webView.getUrl())) {
                    Logger.d(TAG, "jsBridge ignored on " + webView.getUrl());
                    return;
                }
                switch (actionCode) {
                    // Payment success; a later close will not report an unfinished payment.
                    case 4001:
                        // 支付成功
                        payResult(1);
                        break;
                    case 3001:
                        // 关闭
                        FloatUtil.getInstance().closeWebFloatView();
                        break;
                    // Login success: saves the user, notifies LoginManager, reports every cached
                    // order as a purchase, clears the cache, then closes. Reporting errors are
                    // caught so the close still runs.
                    case 3004:
                        // 登陆成功
                        TalnerixUserManager.saveData(PUBSDK.getActivity(), value, true);
                        LoginManager.getInstance().LoginSucc(PUBSDK.getActivity(), value);
                        // 上报缓存的订单
                        try{
                            String historyOrder=SPUtil.getInstance().get(HISTORY_ORDER,"");
                            Logger.i("report order 取出缓存订单:"+historyOrder);
                            if(!TextUtils.isEmpty(historyOrder)){
                                for(JSONObject jsonObject:(Iterable<JSONObject>) (Iterable) JSONObject.parseArray(historyOrder)){
                                    PUBPayParams pubPayParams=JSONObject.parseObject(jsonObject.toJSONString(), PUBPayParams.class);
                                    PUBAnalyticsForInner.getInstance().setPurchase(pubPayParams,true);
                                }
                                // 已上报的订单不再保留
                                SPUtil.getInstance().put(HISTORY_ORDER,"");
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        FloatUtil.getInstance().closeWebFloatView();
                        break;
                    // 2101 saves user data, 2102 stores page data, and 2201 deletes a local user
                    // without closing.
                    case 2101:
                        // 保存用户信息
                        TalnerixUserManager.saveData(activity, value, true);
                        break;
                    case 2102:
                        // 保存网页数据
                        saveData4Web(value);
                        break;
                    case 2201:
                        // 删除本地用户
                        TalnerixUserManager.deleteLocalUser(activity, value);
                        break;
                    // Unlike 2201, this also logs out and closes the page.
                    case 2202:
                        // 删除本地用户并注销
                        TalnerixUserManager.deleteLocalUser(activity, value);
                        TalnerixUserManager.logout();
                        FloatUtil.getInstance().closeWebFloatView();
                        break;
                    // Both codes log out and close the page.
                    case 3002:
                    case 3006:
                        // 注销
                        TalnerixUserManager.logout();
                        FloatUtil.getInstance().closeWebFloatView();
                        break;
                    case 3003:
                        // 设置剪贴板
                        doSetPasteboard(value);
                        break;
                    // Replies with the stored page data, or an empty string when none has been
                    // saved.
                    case 2004:
                        sendJavascript(_IW_LOAD_DATA, actionCode, getData2Web());
                        break;
                    // A null or empty value passes null to PUBPay.
                    case 4005:
                        PUBPay.getInstance().notifyClientPayOrderSuccess(getClientPayFromWeb(value));
                        break;
                    // Reads BarleySDK's current params again rather than the copy taken in init.
                    case 2005:
                        sendJavascript(_IW_LOAD_DATA, actionCode, getClientPay2Web(BarleySDK.getInstance().getBarleyPayParams()));
                        break;
                    case 2103:
                        //注册的上报
                        Logger.i("report order: "+actionCode);
                        // The value must be JSON containing pubAccountId; the registration is
                        // reported with the source label "iw".
                        String pubAccountId = JSON.parseObject(value).getString("pubAccountId");
                        PUBAnalyticsForInner.getInstance().setRegister("iw", pubAccountId, true);
                        break;
                    case 2006://获取实名认证页面返回数据
                        sendJavascript(_IW_LOAD_DATA, actionCode, getSetting2Web().toJSONString());
                        break;
                    // 2002 replies with the stored account list and 2003 with the current account,
                    // both as stored strings.
                    case 2002:
                        sendJavascript(_IW_LOAD_DATA, actionCode, TalnerixUserManager.getLocalLoginAccountList(activity));
                        break;
                    case 2003:
                        String account = TalnerixUserManager.getLocalLoginAccount(activity);
                        Logger.d("getAccountNow:" + account);
                        Logger.json(account);
                        sendJavascript(_IW_LOAD_DATA, actionCode, account);
                        break;
                    case 2010:
                        // 渠道扩展信息
                        String extension = ChannelUtil.getInstance().getExtension(activity);
                        // The channel extension is wrapped as {"zd":extension}.
                        JSONObject zdObject = new JSONObject();
                        zdObject.put("zd", extension);
                        sendJavascript(_IW_LOAD_DATA, actionCode, zdObject.toJSONString());
                        break;
                    // --- 存储权限
                    case 6002:// h5端截屏
                        // 1.判断活动的权限是否允许
                        if (GetAndRequestPermission.getInstance().hasWritePermission(activity)) {
                            // 有读写权限
                            screenShot(1);
                        } else {// 无读写权限
                            // Screenshot request. With write permission the capture happens at
                            // once. The la_sdk_write_permission flag is set after any storage
                            // permission result, so a false flag means this is the first ask: the
                            // overlay is shown and permission requested. Once asked, a rationale
                            // allows another request; without one, a dialog offers settings
                            // (finished in onResume) or cancel, which replies 0.
                            if (SPUtil.getInstance().get("la_sdk_write_permission", false)) {
                                // 判断是否是第二次请求
                                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                Logger.i("writePermission2:"+shouldShowRequestPermissionRationale);
                                if (shouldShowRequestPermissionRationale) {// 可以请求
                                    pryTop.setVisibility(View.VISIBLE);
                                    // 说明用户以前拒绝过你的权限请求，但是没有勾选'不再提醒'
                                    GetAndRequestPermission.getInstance().requestWritePermission(activity);

                                } else {// 不可以请求，下发内容
                                    new AlertDialog.Builder(activity).setMessage("需要开启存储权限，用于实现帐号、图片的本地保存").setCancelable(false).setPositiveButton("开启权限", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // 跳转到设置页面
                                            Intent intent = new Intent();
                                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                            intent.setData(uri);
                                            activity.startActivity(intent);
                                            // Marks the settings trip so onResume sends the
                                            // screenshot result when the user returns.
                                            hasToSetting=true;
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            hasToSetting=false;
                                            screenShot(0);
                                        }
                                    }).create().show();
                                }
                            } else {
                                pryTop.setVisibility(View.VISIBLE);
                                GetAndRequestPermission.getInstance().requestWritePermission(activity);
                            }
                        }
                        break;
                    case 5004: // 一键登录获取token
                        loginWithOneKey();
                        break;
                    // The page reports it is ready: the loader is dropped and the one-key login
                    // decision then shows the WebView.
                    case 3007:
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }
                        needShowOneKeyLogin();
                        break;
                    case 3009:
                        //android 10
                        if (!TextUtils.isEmpty(getClipboard())) {
                            // The clipboard is read again for sending. A match leaves
                            // lastClickTime unchanged, so this second read is not throttled by the
                            // first.
                            sendJavascript(_IW_LOAD_DATA, actionCode, getClipboard());
                        }
                        break;
                    // Shows the real-name tip with type 3 and does not close the page.
                    case 3005:
                        //实名
                        CnFcmManager.getInstance().showTips(3,"实名信息审核中，暂时无法登录");
                        break;
                    case 7001:

                        // Expects JSON with an option field, whose text is appended directly after
                        // pub_user_url.
                        String option = JSONObject.parseObject(value).getString("option");

                        String deviceId = SDKBaseUtils.getInstance().getDeviceId();
                        String userUrl = SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url");
                        // isNewDevice is 1 when no last login record exists and 0 otherwise. The
                        // remaining parameters come from config and the device id.
                        String tagUrl = userUrl + option + "&encryption=0&android=1&sdkServer=" + SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "&projectId=" + PUBConfigManager.getInstance().getProjectId() + "&subgameId=" + PUBConfigManager.getInstance().getSubgameId() + "&channelId=" + PUBConfigManager.getInstance().getChannelId() + "&deviceID=" + deviceId + "&isNewDevice=" + (TalnerixUserManager.getLastLoginBean(BarleySDK.getInstance().getActivity()) == null ? "1" : "0");
                        // Opens the built URL in ActivitySide through the "tagUrl" extra, then
                        // closes this floating page.
                        Intent i = new Intent(activity, ActivitySide.class);
                        i.putExtra("tagUrl", tagUrl);
                        Logger.d("FUNC_JUMP_NEW_PAGE: " + tagUrl);
                        activity.startActivity(i);
                        FloatUtil.getInstance().closeWebFloatView();
                        break;
                    // Unknown codes get a reply with action 3008 and {"code":actionCode}, so the
                    // page can tell an unsupported call apart.
                    default:
                        JSONObject obj = new JSONObject();
                        obj.put("code", actionCode);
                        sendJavascript(_IW_LOAD_DATA, 3008, obj.toJSONString());
                        break;
                }
            }
        });

    }

    /**
     * Rebuilt on every sendJavascript call. app_version joins versionName and versionCode, for
     * example "1.2.0-12", and falls back to "0-0" when the package lookup fails.
     */
    public String getEnvInfo2Web() {
        /**
         * projectId  项目id
         * subgameId  子游戏id
         * channelId  渠道id
         * sdkVersion sdk版本
         * deviceEnv  设备环境信息
         * device_id  设备id
         * app_version 游戏版本
         * adId 推广标识
         * */
        JSONObject object = new JSONObject();
        object.put("projectId", PUBConfigManager.getInstance().getProjectId());
        object.put("subgameId", PUBConfigManager.getInstance().getSubgameId());
        object.put("channelId", PUBConfigManager.getInstance().getChannelId());
        object.put("sdkVersion", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
        object.put("deviceEnv", PUBConfigManager.getInstance().getExtInfo());
        object.put("device_id", SDKBaseUtils.getInstance().getDeviceId());
        try {
            object.put("app_version", String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName + "-" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            object.put("app_version", "0-0");
        }
        object.put("adId",PUBConfigManager.getInstance().getAdId());
        return object.toJSONString();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart() {

    }


    @Override
    public void onRestart() {

    }

    /**
     * Finishes the screenshot flow after a settings trip. The flag is cleared first so later
     * resumes do not reply again.
     */
    @Override
    public void onResume() {
        if(hasToSetting){
            hasToSetting=false;
            if (GetAndRequestPermission.getInstance().hasWritePermission(activity)) {// 有读写权限
                screenShot(1);
            }else{
                screenShot(0);
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Any non-empty result hides the overlay. Entries are matched by permission name only, without
     * checking resultCode. A storage entry records that permission has been asked, then replies
     * through screenShot according to its grant result.
     */
    @Override
    public void onRequestPermissionResult(int resultCode, String[] permissions, int[] grantResults) {
        if (permissions.length > 0) {
            pryTop.setVisibility(View.GONE);
            for (int i = 0; i < permissions.length; i++) {
                String permissionRequested = permissions[i];
                if(permissionRequested.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Logger.i("writePermission3:"+grantResults[i]);
                    SPUtil.getInstance().put("la_sdk_write_permission", true);
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {// 有读写权限
                        screenShot(1);
                    }else{
                        screenShot(0);
                    }
                }
            }
        }

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {

    }

    @Override
    public void requestPermissions(Activity activity, int resultCode, String permission) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Page start and finish are only logged; load and HTTP errors fall through to the default
     * handling.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d(TAG + "onPageFinished");

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.d(TAG + "onPageStarted");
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
         * The message depends on the primary SSL error, with a generic text for other codes. The
         * dialog's only button cancels the request through sslErrorHandler.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String message = "SSL Certificate error.";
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
         * Returning true means the WebView does not load the URL itself. The weixin URLs, alipays,
         * and tel: links go to external apps through ACTION_VIEW. A missing app produces a toast,
         * except for tel:, where the error is only printed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            Logger.d("url = " + url);
            if (url.startsWith("weixin:") || url.startsWith("https://weixin") || url.startsWith("http://weixin")) {
                // 未安装微信客户端时启动会抛出异常
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, "未找到微信客户端", Toast.LENGTH_LONG).show();
                }
                return true;
            }
            if (url.startsWith("alipays:")) {
                try {
                    Intent alipaysintent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(alipaysintent);
                    // After handing off to the external app, the page steps back one entry so it
                    // leaves the page that triggered the hand-off.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                    return true;
                } catch (Exception e) {
                    Toast.makeText(activity, "未找到支付宝客户端", Toast.LENGTH_LONG).show();
                    return true;
                }
            }
            // 判断是否为微信H5支付链接
            if (url.startsWith("https://wx.tenpay.com")) {
                Logger.d("微信h5url = " + url);
                Map<String, String> extraHeaders = new HashMap<>();
                // The payment page is reloaded with a Referer header set to pub_user_url.
                extraHeaders.put("Referer", SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url"));
                view.loadUrl(url, extraHeaders);
            } else if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // Returns false, so the WebView loads normally, when there is no back history or
                // no hit test result. Otherwise an UNKNOWN_TYPE hit, meaning no recognised tapped
                // element, also loads normally, and any other hit is loaded explicitly. URLs with
                // other schemes are consumed without loading.
                if (!view.canGoBack() || hitTestResult == null) {
                    Logger.d("!view.canGoBack()");
                    return false;
                }
                if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {

                    return false;
                } else {
                    view.loadUrl(url);
                }
            }
            return true;
        }
    }

    /**
     * Each progress update passes the WebView to the analytics monitor, so it runs many times per
     * page load.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            PUBAnalyticsForInner.getInstance().setJavascriptMonitor(view);
            super.onProgressChanged(view, newProgress);
        }
    }
}
