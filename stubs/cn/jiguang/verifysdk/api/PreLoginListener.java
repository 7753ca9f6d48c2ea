package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

/**
 * STAND-IN (carrier one-tap sign-in service): result of fetching the number ahead.
 */
public interface PreLoginListener {
    void onResult(int code, String message, JSONObject operatorData);
}
