/*
 * Sends asynchronous GET and POST requests through one shared OkHttp client and delivers each
 * outcome on the main thread. initOkhttp must run before any request, since it creates the client
 * and the main-looper Handler that every callback is posted through. Each request carries a
 * User-Agent taken from the WebView default and escaped to printable ASCII. Transport errors,
 * non-200 statuses from getByAsyn and postByAsyn, and bodies that are not JSON objects reach
 * onFailed; otherwise the parsed code field chooses between onSuccObj with data and onFailed with
 * message.
 */
package com.talnerix.pubsdk.base.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.talnerix.pubsdk.base.log.Logger;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpManager {
    private static final String TAG = OkHttpManager.class.getName();
    /**
     * Content type for every POST body built in postByAsyn; its charset makes the JSON string
     * encode as UTF-8.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance.
     */
    private volatile static OkHttpManager mInstance;
    /**
     * Null until initOkhttp runs; shared by all requests afterwards.
     */
    private OkHttpClient mOkHttpClient;
    private Handler okHttpHandler;
    /**
     * Needed by getUserAgent to ask WebView for its default agent.
     */
    private Context mContext;

    public OkHttpManager() {

    }

    /**
     * Every request builder starts here, so the User-Agent is recomputed for each request.
     */
    private Request.Builder addHeaders() {
        return new Request.Builder().addHeader("User-Agent", getUserAgent());
    }

    public static OkHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpManager.class) {
                if (mInstance == null) {
                    // Creating the instance does not build the client; initOkhttp still has to be
                    // called on it.
                    mInstance = new OkHttpManager();
                }
            }
        }
        return mInstance;
    }

    private String getUserAgent() {
        String userAgent = "";
        try {
            // If this throws, for example when no WebView is available, the JVM's http.agent
            // property is tried instead.
            userAgent = WebSettings.getDefaultUserAgent(mContext);
        } catch (Exception e) {
            try {
                userAgent = System.getProperty("http.agent");
            } catch (Exception exception) {
                exception.printStackTrace();
                return "android";
            }
        }
        // If http.agent was unset, userAgent is null and length() throws, so the result falls back
        // to "android".
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "android";
    }

    private String handleErrorMsg(String msg, String errorMsg) {
        // Only DNS lookup failures get the friendly network message, with errorMsg placed before
        // the retry advice; any other message, including null, is returned unchanged.
        if (msg != null && (msg.contains("Unable to resolve host") || msg.contains("No address associated with hostname"))) {// 关键在于对应的异常提示判断
            return "当前网络不佳，" + errorMsg + "请检查网络后重试";
        } else {
            return msg;
        }
    }

    private void onFailedCallBack(final String msg, final AsyncCallback callBack) {
        // Posting to the main-looper handler makes failure callbacks run on the UI thread rather
        // than OkHttp's worker thread.
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }
        });
    }

    private void onSuccessCallBack(final String msg, final AsyncCallback callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    Logger.d(TAG, "callback.onExecute " + msg);
                    // A body that is not a JSON object is a failure. fastjson's getIntValue gives 0
                    // for a missing "code", so a response without "code" counts as success and
                    // "data" is passed on.
                    JSONObject result;
                    try {
                        result = JSONObject.parseObject(msg);
                    } catch (Exception e) {
                        result = null;
                    }
                    if (result == null) {
                        callBack.onFailed("网络请求失败");
                    } else if (result.getIntValue("code") == 0) {
                        Logger.d(TAG, "callback.onSuccObj.resultCode = 0 ");
                        callBack.onSuccObj(result.get("data"));
                    } else {
                        Logger.d(TAG, "callback.onFailed.resultCode != 0 " + result.getString("message"));
                        // fastjson returns null here when the body has no message field, so
                        // onFailed can receive null.
                        callBack.onFailed(result.getString("message"));
                    }
                }
            }
        });
    }

    /**
     * 异步的get请求
     *
     * @param url
     * @param param
     * @param callBack
     */
    public void getByAsyn(String url, Map<String, Object> param, final AsyncCallback callBack) {
        StringBuilder sb = new StringBuilder();
        try {
            int i = 0;
            // Keys are appended raw and values URL-encoded, in the map's iteration order: {a=1,
            // b="x y"} gives url?a=1&b=x+y, and an empty map leaves url? with a trailing question
            // mark.
            for (String str : param.keySet()) {
                if (i > 0) sb.append("&");
                // A null value makes toString throw, and a null map fails at keySet; the outer
                // catch reports either through onFailed.
                sb.append(String.format("%s=%s", str, URLEncoder.encode(param.get(str).toString(), "utf-8")));
                i++;
            }
            String _url = String.format("%s?%s", url, sb.toString());
            Request request = addHeaders().url(_url).build();
            final Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    onFailedCallBack(e.getMessage(), callBack);
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    try {
                        String data = response.body().string();
                        // As in postByAsyn, a non-200 status is reported through onFailed.
                        if (response.code() != 200) {
                            onFailedCallBack("网络请求失败，code = " + response.code(), callBack);
                            return;
                        }
                        onSuccessCallBack(data, callBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailedCallBack(e.getMessage(), callBack);
                    }
                }
            });
        } catch (Exception e) {
            // Setup errors are logged and reported through onFailed.
            Log.e("marj", e.toString());
            // Even these setup failures go through the handler, so they arrive later on the main
            // thread like network results.
            onFailedCallBack(e.toString(), callBack);
        }
    }

    public void getHide(String url, final AsyncCallback callBack) {
        // A missing URL or one not starting with "http" returns without any callback, so the
        // caller is never notified; https URLs pass this check.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) return;
        Request request = addHeaders().url(url).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                onFailedCallBack(e.getMessage(), callBack);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    // The status code is not checked here: any readable body is handed to
                    // onSuccessCallBack and judged only by its JSON code field.
                    String data = response.body().string();
                    onSuccessCallBack(data, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailedCallBack(e.getMessage(), callBack);
                }
            }
        });
    }


    /**
     * OkHttp初始化
     */
    public void initOkhttp(Context mContext) {
        this.mContext = mContext;
        // Each call replaces the client and handler, and later requests use the new ones; connect,
        // read and write timeouts are all 10 seconds.
        mOkHttpClient = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
        //获取主线程的handler
        okHttpHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * 异步的post请求
     *
     * @param url
     * @param json
     * @param callBack
     */
    public void postByAsyn(String url, String json, final AsyncCallback callBack, final String errorMsg) {
        // Same guard as getHide: an empty or non-http URL is dropped with no callback.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) return;
        try {
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
            Request request = addHeaders().url(url).post(body).build();
            Logger.d("postByAsyn", request.url().toString());
            Logger.d("postByAsyn", json);
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    // Only transport failures pass through handleErrorMsg, so errorMsg never
                    // appears in status or parse failures.
                    onFailedCallBack(handleErrorMsg(e.getMessage(), errorMsg), callBack);
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    try {
                        //记住一个问题，response.body().string()只能调用一次
                        //第一次调用之后，流就关闭了
                        String data = response.body().string();
                        // A non-200 status is reported through onFailed together with the code.
                        if (response.code() != 200) {
                            onFailedCallBack("网络请求失败，code = " + response.code(), callBack);
                            return;
                        }
                        onSuccessCallBack(data, callBack);
                    } catch (Exception e) {
                        // Read failures are reported through onFailed.
                        e.printStackTrace();
                        onFailedCallBack(e.getMessage(), callBack);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("marj", e.toString());
            // Building the Request can throw here, for instance on a malformed URL, and the
            // exception text is passed to onFailed.
            onFailedCallBack(e.toString(), callBack);
        }
    }
}
