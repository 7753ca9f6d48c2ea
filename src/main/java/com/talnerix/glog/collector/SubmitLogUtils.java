/*
 * Builds the JSON bodies for log events. getAllReportData assembles one record from a fresh random
 * log id, the time, the device fields chosen by the GLog rule for the type and event code, the
 * caller's parameters, a zone id and the current session id. For role events it also copies role
 * and server fields into the shared mGameInfo, which heartLogVo hands out. The activation builders
 * read and then clear a stored flag, and the payment builders copy fields from GDataPayParams.
 */
package com.talnerix.glog.collector;

import android.text.TextUtils;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.glog.GLog;
import com.talnerix.pubsdk.glog.model.GDataPayParams;
import com.talnerix.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.glog.utils.EncryptUtils;
import com.talnerix.glog.utils.SessionUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public class SubmitLogUtils {

    public static volatile SubmitLogUtils instance;
    /**
     * Role and server fields from the latest role event; empty until one arrives, and shared by
     * reference with heartLogVo callers.
     */
    private JSONObject mGameInfo = new JSONObject();
    private String mAllGameRoleEventCode = "create_role,role_login,level_up";

    public static SubmitLogUtils getInstance() {
        if (instance == null) {
            synchronized (SubmitLogUtils.class) {
                if (instance == null) {
                    instance = new SubmitLogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Reports the stored flag, or "1" when none is stored, then stores "0", so the first call
     * reports "1" and later calls report "0".
     */
    public JSONObject cpActiveLogVo() {
        JSONObject activeVo = new JSONObject();
        Object isFirstActive = SPUtil.getInstance().get("la_sdk_active_cp", "1");
        activeVo.put("is_first_active", isFirstActive);
        SPUtil.getInstance().put("la_sdk_active_cp", "0");
        return activeVo;
    }

    /**
     * 事件上报
     *
     * @param type        事件类型
     * @param eventCode   事件代码
     * @param paramValues 参数
     * @return 事件内容
     */
    public JSONObject getAllReportData(String type, String eventCode, JSONObject paramValues) {
        JSONObject logTemplateVo = new JSONObject();
        logTemplateVo.put("log_id", getCust8DeviceId());
        logTemplateVo.put("event_time", SDKBaseUtils.getInstance().getTimeZone() + " " + SDKBaseUtils.getInstance().getCurrentTime(type));
        Logger.d("获取时间为" + SDKBaseUtils.getInstance().getTimeZone() + " " + SDKBaseUtils.getInstance().getCurrentTime(type));
        // Needs the rule info for type to hold an object under the same type key; the event's
        // entry is a comma-separated list of device field names, and a missing entry skips the
        // device fields.
        String ruleInfo = GLog.getInstance().getGlogRuleInfo(type).getJSONObject(type).getString(eventCode);
        if (ruleInfo != null && !ruleInfo.isEmpty()) {
            Logger.d(ruleInfo);
            logTemplateVo.putAll(DeviceInfoUtil.getInstance().getTargetDevice(ruleInfo));
        }
        // Merged after the device fields, so a caller key with the same name replaces the device
        // value; paramValues must be non-null, since it is also read below.
        logTemplateVo.putAll(paramValues);
        // Set after the merge, so zone_id always comes from here, never from paramValues.
        if ("cpglog".equals(type)) {
            logTemplateVo.put("zone_id", SDKDevelopParams.getInstance().getStringTargetInfo("cp_zoneid"));
        } else {
            logTemplateVo.put("zone_id", "");
        }
        // With no session started, or statistics switched off, the record has no session_id key at
        // all.
        String sessionId = SessionUtil.sessionId;
        if (!TextUtils.isEmpty(sessionId)) {
            logTemplateVo.put("session_id", sessionId);
        }
        // The code must be one whole entry of the comma-separated list.
        if (!eventCode.isEmpty() && Arrays.asList(mAllGameRoleEventCode.split(",")).contains(eventCode)) {
            // Each field is overwritten and becomes null when paramValues lacks it, so a level_up
            // without server_name clears the cached one.
            mGameInfo.put("role_id", paramValues.getString("role_id"));
            mGameInfo.put("role_name", paramValues.getString("role_name"));
            mGameInfo.put("server_id", paramValues.getString("server_id"));
            mGameInfo.put("server_name", paramValues.getString("server_name"));
        }
        return logTemplateVo;
    }

    /**
     * Mixes a random UUID, the current millis and a random number, hashes them with MD5 and
     * lowercases the result, so each call yields a different id.
     */
    public String getCust8DeviceId() {
        long timeSeed = System.currentTimeMillis();
        String randSeed = String.valueOf(Math.random() * 1000000000);
        String rowData = UUID.randomUUID().toString() + timeSeed + randSeed;
        return EncryptUtils.md5(rowData).toLowerCase();
    }

    /**
     * Returns the live map, not a copy, so later role events change what an earlier caller holds.
     */
    public JSONObject heartLogVo() {
        return mGameInfo;
    }

    /**
     * 支付日志数据
     */
    public JSONObject payCPLogVo(GDataPayParams params) {
        // Copies the order fields under log key names, for example buy number as product_num and
        // the order id as cpsdk_order_id.
        JSONObject payCapVo = new JSONObject();
        payCapVo.put("server_id", params.getServerId());
        payCapVo.put("server_name", params.getServerName());
        payCapVo.put("product_id", params.getProductId());
        payCapVo.put("product_name", params.getProductName());
        payCapVo.put("product_num", params.getBuyNum());
        payCapVo.put("cpsdk_order_id", params.getOrderID());
        payCapVo.put("order_amount", params.getProductPrice());
        payCapVo.put("order_moneytype", params.getProductType());
        payCapVo.put("role_id", params.getRoleId());
        payCapVo.put("role_name", params.getRoleName());
        payCapVo.put("role_level", params.getRoleLevel());
        payCapVo.put("role_vip_level", params.getVip());
        payCapVo.put("role_reborn_level", params.getRoleRebornLevel());
        return payCapVo;
    }

    /**
     * 支付日志数据
     */
    public JSONObject payPubLogVo(GDataPayParams params) {
        // Same as payCPLogVo except the order id: the extension is decoded by SDKTools into JSON
        // text and its pubsdkOrderId is sent as pubsdk_order_id, so the extension must decode to a
        // JSON object.
        JSONObject payCapVo = new JSONObject();
        payCapVo.put("server_id", params.getServerId());
        payCapVo.put("server_name", params.getServerName());
        payCapVo.put("product_id", params.getProductId());
        payCapVo.put("product_name", params.getProductName());
        payCapVo.put("product_num", params.getBuyNum());
        payCapVo.put("pubsdk_order_id", JSONObject.parseObject(SDKTools.decodeToString(params.getExtension())).getString("pubsdkOrderId"));
        payCapVo.put("order_amount", params.getProductPrice());
        payCapVo.put("order_moneytype", params.getProductType());
        payCapVo.put("role_id", params.getRoleId());
        payCapVo.put("role_name", params.getRoleName());
        payCapVo.put("role_level", params.getRoleLevel());
        payCapVo.put("role_vip_level", params.getVip());
        payCapVo.put("role_reborn_level", params.getRoleRebornLevel());
        return payCapVo;
    }

    /**
     * Same read-then-clear pattern as cpActiveLogVo but on its own key, so the two flags turn off
     * independently.
     */
    public JSONObject pubActiveLogVo() {
        JSONObject activeVo = new JSONObject();
        Object isFirstActive = SPUtil.getInstance().get("la_sdk_active_pub", "1");
        activeVo.put("is_first_active", isFirstActive);
        SPUtil.getInstance().put("la_sdk_active_pub", "0");
        return activeVo;
    }

}
