package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

/**
 * STAND-IN (carrier one-tap sign-in service): result of the one-tap login (6000 success with the token, 6002 cancelled).
 */
public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject operatorData);
}
