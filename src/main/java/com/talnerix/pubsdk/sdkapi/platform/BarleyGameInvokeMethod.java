/*
 * Runs a rewarded video ad for the game and reports each step. showVideoAd parses the game's JSON
 * params, logs a pull event and posts a new ad order to the pub server. With the returned
 * pubAdOrderNo it asks the AdSet plugin for a unit id and shows the ad. Each plugin callback then
 * posts an order status through updateAdOrder and logs an event through adEvent. The game hears
 * back only through PUBIBaseCallback.onSuccess with a JSON code, and two static fields carry the
 * shown ad id and the reward flag between callbacks of the ad being played.
 */
package com.talnerix.pubsdk.sdkapi.platform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.listener.PUBIBaseCallback;
import com.talnerix.pubsdk.sdkapi.listener.PubOSETAdListener;
import com.talnerix.pubsdk.sdkapi.listener.PubOSETRewardListener;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.plugin.PUBAdSet;
import com.talnerix.pubsdk.view.CustomerServiceView;
import com.alibaba.fastjson.JSONObject;

public class BarleyGameInvokeMethod {

    /**
     * Id of the ad currently shown. It is cleared at each getUnitId and set in onShow, then read
     * by onVideoStart and onError, which receive no id of their own.
     */
    private static String adId;
    /**
     * Set when the plugin reports a reward so that the later onClose skips its early-exit reply.
     * It is reset before each showAd.
     */
    private static boolean isReward;

    /**
     * Logs a lvad_play event with the given status and no report text.
     */
    private static void adEvent(JSONObject object, int status) {
        adEvent("lvad_play", object, status, null);
    }

    /**
     * Logs an event with no status; -1 tells the full overload to leave lvad_play_status out.
     */
    private static void adEvent(String statsName, JSONObject object) {
        adEvent(statsName, object, -1, null);
    }

    /**
     * 视频广告事件
     */
    private static void adEvent(String statsName, JSONObject object, int status, String msg) {
        // Builds the stats payload from the game's params, and getString yields null for an absent
        // key. A null object throws, and the error is only printed, so the event is not sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lvad_scene", object.getString("adScene"));
            // Only the pull event carries the game's own order id.
            if ("lvad_pull".equals(statsName)) {
                jsonObject.put("game_lvad_order_id", object.getString("gameAdOrderNo"));
            }
            jsonObject.put("cp_lvad_order_id", object.getString("cpAdOrderNo"));
            jsonObject.put("server_id", object.getString("serverId"));
            jsonObject.put("server_name", object.getString("serverName"));
            jsonObject.put("role_id", object.getString("roleId"));
            jsonObject.put("role_name", object.getString("roleName"));
            jsonObject.put("role_level", object.getString("roleLevel"));

            // These keys exist only after later steps add them to the shared params object:
            // pubAdOrderNo after the order is saved, adUnitId after the plugin returns a unit, and
            // adId after onShow.
            if (object.containsKey("pubAdOrderNo")) {
                jsonObject.put("pub_lvad_order_id", object.getString("pubAdOrderNo"));
            }
            if (object.containsKey("adUnitId")) {
                jsonObject.put("lvad_unit_id", object.getString("adUnitId"));
            }
            if (object.containsKey("adId")) {
                jsonObject.put("lvad_id", object.getString("adId"));
            }
            if (status != -1) {
                jsonObject.put("lvad_play_status", status);
            }
            // msg holds a JSON string of the failing code and message, for example code 6 with its
            // reason when the plugin is unsupported.
            if (!TextUtils.isEmpty(msg)) {
                jsonObject.put("report_content", msg);
            }
            GLog.getInstance().adEvent(statsName, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isQQClientAvailable(Context context) {
        return false;
    }

    /**
     * Reached by name through invokeGameExtraMethod. It opens CustomerServiceView with url as the
     * webviewInfo extra when isQQClientAvailable returns true, and otherwise shows a long toast on
     * the SDK activity.
     */
    public static void openQdCustomerService(String url,
                                             PUBIBaseCallback callback) {
        if (BarleyGameInvokeMethod.isQQClientAvailable(BarleySDK.getInstance()
                .getActivity())) {
            Intent intent = new Intent(BarleySDK.getInstance().getActivity(),
                    CustomerServiceView.class);
            intent.putExtra("webviewInfo", url);
            BarleySDK.getInstance().getActivity().startActivity(intent);
        } else {
            Toast.makeText(BarleySDK.getInstance().getActivity(), "请先安装QQ再进行客服咨询",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Final reply with code 200, sent only from updateAdOrder after statuses 3 to 6.
     */
    private static void playCompleted(PUBIBaseCallback callback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 200);
        jsonObject.put("msg", "播放完成");
        callback.onSuccess(jsonObject.toJSONString());
    }

    /**
     * Entry point for the game, called by name through invokeGameExtraMethod. params must be a
     * JSON object with the order, scene, role and server fields read below.
     */
    public static void showVideoAd(String params, PUBIBaseCallback callback) {
        try {
            // If parsing yields null, adEvent prints its own error and the first getString below
            // throws, so the game gets code 301 from the catch.
            JSONObject jsonObject = JSONObject.parseObject(params);
            adEvent("lvad_pull", jsonObject);

            JSONObject requestData = new JSONObject();
            requestData.put("pubsdkAccountId", PUBSDKPlatform.getInstance().getPUBUserParams()
                    .getPubsdkAccountId());
            requestData.put("cpAdOrderNo", jsonObject.getString("cpAdOrderNo"));
            requestData.put("gameAdOrderNo", jsonObject.getString("gameAdOrderNo"));
            requestData.put("adScene", jsonObject.getString("adScene"));
            requestData.put("roleId", jsonObject.getString("roleId"));
            requestData.put("roleName", jsonObject.getString("roleName"));
            requestData.put("roleLevel", jsonObject.getString("roleLevel"));
            requestData.put("serverId", jsonObject.getString("serverId"));
            requestData.put("serverName", jsonObject.getString("serverName"));
            requestData.put("advertiser", "AdSet");
            requestData.put("deviceEnv", PUBConfigManager.getInstance().getExtInfo());
            // The server assigns pubAdOrderNo, which ties every later updateAdOrder call to this
            // order.
            HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/saveAdOrder", requestData, new AsyncCallback() {
                @Override
                public void onSuccObj(Object obj) {
                    JSONObject result = JSONObject.parseObject(String.valueOf(obj));
                    final String pubAdOrderNo = result.getString("pubAdOrderNo");
                    // Stored in the shared params so later adEvent calls include
                    // pub_lvad_order_id.
                    jsonObject.put("pubAdOrderNo", pubAdOrderNo);
                    if (PUBAdSet.getInstance().isSupportPlugin()) {
                        getUnitId(pubAdOrderNo, jsonObject, callback);
                    } else {
                        // Without the plugin the order goes to status 6. updateAdOrder then sends
                        // code 200 to the game, and the event logs status 6 with the reason.
                        updateAdOrder(pubAdOrderNo, 6, callback);
                        JSONObject adJson = new JSONObject();
                        adJson.put("code", 6);
                        adJson.put("msg", "客户端不支持广告插件");
                        adEvent("lvad_play", jsonObject, 6, adJson.toJSONString());
                    }
                }

                @Override
                public void onFailed(String msg) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 302);
                    jsonObject.put("msg", msg);
                    callback.onSuccess(jsonObject.toJSONString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 301);
            jsonObject.put("msg", "请求广告异常");
            callback.onSuccess(jsonObject.toJSONString());
        }
    }

    /**
     * Fetches a unit id from the plugin and, on success, shows the ad. pubAdOrderNo, jsonObject
     * and callback are captured by every listener below.
     */
    private static void getUnitId(final String pubAdOrderNo, final JSONObject jsonObject, final PUBIBaseCallback callback) {
        adId = "";
        PUBAdSet.getInstance().getAdUnitId(PUBSDKPlatform.getInstance().getApplication(), new PubOSETAdListener() {
            @Override
            public void onFailed(int code, String msg) {
                Logger.d("pubAdSet", "getUnitId,onFailed,code:" + code + ",msg:" + msg);
                // A plugin code of 305 maps to order status 4 and any other code to 5. Both end
                // with code 200 via updateAdOrder, while the event logs status 5 in either case.
                if (code == 305) {
                    updateAdOrder(pubAdOrderNo, 4, callback);
                } else {
                    updateAdOrder(pubAdOrderNo, 5, callback);
                }
                JSONObject adJson = new JSONObject();
                adJson.put("code", code);
                adJson.put("msg", msg);
                adEvent("lvad_play", jsonObject, 5, adJson.toJSONString());
            }

            @Override
            public void onSuccess(final String adUnitId) {
                Logger.d("pubAdSet", "getUnitId,onSuccess,adUnitId:" + adUnitId);
                // Reset before showing so that a reward from an earlier ad cannot suppress this
                // ad's close handling.
                isReward = false;
                jsonObject.put("adUnitId", adUnitId);
                PUBAdSet.getInstance().showAd(new PubOSETRewardListener() {
                    @Override
                    public void onShow(String shownAdId) {
                        adId = shownAdId;
                        jsonObject.put("adId", adId);
                        adEvent("lvad_show", jsonObject);
                    }

                    @Override
                    public void onVideoStart() {
                        // Uses the id saved by onShow because this callback gets none. If onShow
                        // has not fired yet, adId is still the empty string set in getUnitId.
                        updateAdOrder(pubAdOrderNo, adUnitId, adId, 1, callback);
                        adEvent(jsonObject, 1);
                    }

                    @Override
                    public void onVideoEnd(String adId) {

                    }

                    @Override
                    public void onClick() {
                        adEvent("lvad_click", jsonObject);
                    }

                    @Override
                    public void onReward(String rewardedAdId, int amount) {
                        // Set before the order update so the onClose that follows reads it. Status
                        // 3 makes updateAdOrder reply 200.
                        isReward = true;
                        updateAdOrder(pubAdOrderNo, adUnitId, rewardedAdId, 3, callback);
                        adEvent(jsonObject, 3);
                    }

                    @Override
                    public void onClose(String closedAdId) {
                        // A close after a reward sends nothing more, because the reward path
                        // already replies. A close without a reward posts status 2, which
                        // updateAdOrder does not answer, so code 306 is sent here directly.
                        if (!isReward) {
                            updateAdOrder(pubAdOrderNo, adUnitId, closedAdId, 2, callback);

                            JSONObject closeJson = new JSONObject();
                            closeJson.put("code", 306);
                            closeJson.put("msg", "中途退出");
                            callback.onSuccess(closeJson.toJSONString());
                            adEvent(jsonObject, 2);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // Status 4 ends the flow with code 200 through updateAdOrder, the same
                        // reply the game gets after a reward.
                        updateAdOrder(pubAdOrderNo, adUnitId, adId, 4, callback);
                        JSONObject adJson = new JSONObject();
                        adJson.put("code", code);
                        adJson.put("msg", msg);
                        adEvent("lvad_play", jsonObject, 4, adJson.toJSONString());
                    }

                    @Override
                    public void onServiceResponse(int i) {

                    }
                });
            }
        });
    }

    /**
     * Overload for outcomes before any ad is shown; it sends empty unit and ad ids.
     */
    private static void updateAdOrder(String pubAdOrderNo, int status, final PUBIBaseCallback callback) {
        updateAdOrder(pubAdOrderNo, "", "", status, callback);
    }

    /**
     * Posts the order's new status with the third-party unit and ad ids and the device info.
     */
    private static void updateAdOrder(String pubAdOrderNo, String adUnitId, String adId, final int status, final PUBIBaseCallback callback) {
        JSONObject requestData = new JSONObject();
        requestData.put("pubAdOrderNo", pubAdOrderNo);
        requestData.put("status", status);
        requestData.put("thirdAdUnitId", adUnitId);
        requestData.put("thirdAdId", adId);
        requestData.put("deviceEnv", PUBConfigManager.getInstance().getExtInfo());
        HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/updateAdOrder", requestData, new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                Logger.d("pubAdSet", "通知成功,status:" + status);
                // Statuses 3 to 6 end the flow, so the game is answered whether or not the update
                // reached the server. Status 1 gets no reply here, and status 2 is answered in
                // onClose.
                if (status == 3 || status == 4 || status == 5 || status == 6) {
                    playCompleted(callback);
                }
            }

            @Override
            public void onFailed(String msg) {
                Logger.d("pubAdSet", "通知失败,msg:" + msg);
                if (status == 3 || status == 4 || status == 5 || status == 6) {
                    playCompleted(callback);
                }
            }
        });
    }
}
