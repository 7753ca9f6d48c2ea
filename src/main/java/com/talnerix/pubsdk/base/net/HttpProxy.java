/*
 * Static shortcuts that turn fastjson payloads into JSON text and pass them, with a callback, to
 * the shared OkHttpManager instance for asynchronous sending; GET requests go through getHide.
 */
package com.talnerix.pubsdk.base.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HttpProxy {

    public static void postJ(String url, JSONObject params, AsyncCallback callback) {
        // An empty errorMsg means a host-lookup failure message has nothing inserted between its
        // fixed opening and its retry advice.
        postJ(url, params, callback, "");
    }

    public static void postJ(String url, JSONObject params, AsyncCallback callback, String errorMsg) {
        OkHttpManager.getInstance().postByAsyn(url, params.toJSONString(), callback, errorMsg);
    }

    public static void get(String url, AsyncCallback callback) {
        OkHttpManager.getInstance().getHide(url, callback);
    }

    public static void postGLog(String url, JSONArray params, AsyncCallback callback) {
        OkHttpManager.getInstance().postByAsyn(url, params.toJSONString(), callback, "");
    }
}
