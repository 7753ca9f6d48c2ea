/*
 * Thin static wrappers over the shared OkHttpManager: the post methods serialize a fastjson object
 * or array to a JSON string and send it asynchronously, get forwards to getHide, and results
 * arrive through the AsyncCallback.
 */
package com.talnerix.cpsdk.base.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.OkHttpManager;

/**
 * 请求工具类代理类
 */
public class HttpProxy {
    public static void postJ(final String url, final JSONObject jsonObject, AsyncCallback httpListener) {
        OkHttpManager.getInstance().postByAsyn(url, jsonObject.toJSONString(), httpListener, "");
    }
    public static void postGLog(final String url, final JSONArray jsonObject, AsyncCallback httpListener) {
        OkHttpManager.getInstance().postByAsyn(url, jsonObject.toJSONString(), httpListener, "");
    }
    public static void get(String url, AsyncCallback httpListener) {
        OkHttpManager.getInstance().getHide(url, httpListener);
    }
}
