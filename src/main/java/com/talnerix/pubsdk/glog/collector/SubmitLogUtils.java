/*
 * Builds the JSON payloads that the logging layer reports. getAllReportData merges a fresh random
 * log_id, a time string, device fields chosen by a per-event rule, the caller's game fields and
 * SDK-wide values, with later writes winning on duplicate keys. Other methods build payment
 * payloads from GDataPayParams and first-activation flags persisted through SPUtil. The singleton
 * keeps the role and server fields of the last role event in mGameInfo, which heartLogVo hands
 * out, and keeps a transfer value that setTransferSwitch sets for every later report.
 */
package com.talnerix.pubsdk.glog.collector;

import android.text.TextUtils;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.glog.model.GDataPayParams;
import com.talnerix.pubsdk.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.glog.utils.EncryptUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public class SubmitLogUtils {
    /**
     * Lazily created by getInstance with double-checked locking; volatile makes the constructed
     * object visible to other threads once the reference is set.
     */
    public static volatile SubmitLogUtils instance=null;
    /**
     * 当前参数是场景配置的，不确定数量，所以直接放到另一个map里面，后期一定带着发送，作为器他字段
     */
    private JSONObject mGameInfo= new JSONObject();
    /**
     * Comma-separated event codes; getAllReportData splits this on every call and matches each
     * item exactly against eventCode.
     */
    private String mAllGameRoleEventCode="create_role,role_login,level_up";

    public static SubmitLogUtils getInstance(){
        if (instance==null){
            synchronized (SubmitLogUtils.class){
                if(instance==null){
                    instance=new SubmitLogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取CP后台的激活数参数
     * @return
     */
    public JSONObject cpActiveLogVo() {
        JSONObject activeParam=new JSONObject();
        // Reads the stored flag, defaulting to "1", and then stores "0", so only the first call
        // against fresh preferences returns "1" and every later call returns "0".
        activeParam.put("is_first_active",SPUtil.getInstance().get("la_sdk_active_cp","1"));
        SPUtil.getInstance().put("la_sdk_active_cp","0");
        return  activeParam;
    }

    /**
     *核心数据获取方法
     * @param eventType
     * @param eventCode
     * @param gameInfoMap
     * @return
     */
    public JSONObject getAllReportData(String eventType, String eventCode, JSONObject gameInfoMap) {
        // Keys are written in layers and a later put replaces an earlier one: rule-selected device
        // fields, then gameInfoMap, then zone_id, game_package_id, transfer, session_id and
        // pub_version. For example, a device_id in gameInfoMap replaces the device value, but a
        // zone_id in gameInfoMap is overwritten by the developer parameter.
        JSONObject allData = new JSONObject();
        /**
         * 初始化上下文的内容
         */
        allData.put("log_id", getCust8DeviceId());
        // The value is the time zone, a single space, then the current time for this event type.
        allData.put("event_time", SDKBaseUtils.getInstance().getTimeZone()+" "+SDKBaseUtils.getInstance().getCurrentTime(eventType));
        Logger.d("获取时间为"+SDKBaseUtils.getInstance().getTimeZone()+" "+SDKBaseUtils.getInstance().getCurrentTime(eventType));
        /**
         * 获取到某个eventCode对应的层级的所有的字段下面；记得把第一层级的event type剔除去，不然下面会有一个无用的字段；
         */
        String eventCodeFields=GLog.getInstance().getGlogRuleInfo(eventType).getJSONObject(eventType).getString(eventCode);
        if (eventCodeFields!=null && !eventCodeFields.isEmpty()){
            Logger.d(eventCodeFields);
            JSONObject eventCodeContext=DeviceInfoUtil.getInstance().getTargetDevice(eventCodeFields);
            allData.putAll(eventCodeContext);
        }

        /**
         * 覆盖同名参数值
         */
        allData.putAll(gameInfoMap);

        allData.put("zone_id",SDKDevelopParams.getInstance().getStringTargetInfo("cp_zoneid"));
        allData.put("game_package_id",SDKDevelopParams.getInstance().getStringTargetInfo("game_package_id"));


        try {
            // transfer is only sent once setTransferSwitch has given a non-empty value; until then
            // the field is left out.
            if (!TextUtils.isEmpty(transferSwitch)){
                allData.put("transfer", transferSwitch);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //对session的内容做赋值处理
        String sessionId=GLog.getInstance().getSessionId();
        // session_id is left out while the session id is null or empty.
        if (!TextUtils.isEmpty(sessionId)){
            allData.put("session_id",sessionId);
        }

        allData.put("pub_version", DeviceInfoUtil.getInstance().getPubVersion());
        /**
         * 对缓存的内容做处理，并且把数据处理好
         */
        if (!eventCode.isEmpty()){
            // Exact match on list items, so "level_up" refreshes the cache and "level" does not; a
            // key absent from gameInfoMap is stored as null for that field.
            if (Arrays.asList(mAllGameRoleEventCode.split(",")).contains(eventCode)){
                //提取需求数据
                mGameInfo.put("role_id",gameInfoMap.getString("role_id"));
                mGameInfo.put("role_name",gameInfoMap.getString("role_name"));
                mGameInfo.put("server_id",gameInfoMap.getString("server_id"));
                mGameInfo.put("server_name",gameInfoMap.getString("server_name"));
            }
        }
        return allData;
    }

    //获取cust8用的唯一id
    public String getCust8DeviceId(){
        // Hashes the UUID, millisecond time and a random number concatenated, then lowercases;
        // each call yields a new value, so every report gets its own log_id.
        String time = String.valueOf(System.currentTimeMillis());
        String random = String.valueOf(Math.random() * 1.0E9D);
        String uuid = UUID.randomUUID().toString();
        uuid = uuid + time + random;

        uuid = EncryptUtils.md5(uuid);
        return uuid.toLowerCase();
    }

    /**
     * 获取上报的heart的信息
     */
    public JSONObject heartLogVo() {

        // Returns the live cached object rather than a copy, so edits by the caller change later
        // heartbeats; it stays empty until a role event passes through getAllReportData.
        return mGameInfo;
    }

    /**
     * CP支付日志参数
     * @param params
     * @return
     */
    public JSONObject payCPLogVo(GDataPayParams params) {
        JSONObject cpPayParam=new JSONObject();
        cpPayParam.put("server_id",params.getServerId());
        cpPayParam.put("server_name",params.getServerName());
        cpPayParam.put("product_id",params.getProductId());
        cpPayParam.put("product_name",params.getProductName());
        // The buy count is sent as a string; the order id goes under cpsdk_order_id, unlike
        // payPubLogVo.
        cpPayParam.put("product_num",String.valueOf(params.getBuyNum()));
        cpPayParam.put("cpsdk_order_id",params.getOrderID());
        cpPayParam.put("order_amount",params.getProductPrice());
        cpPayParam.put("order_moneytype",params.getProductType());
        cpPayParam.put("role_id",params.getRoleId());
        cpPayParam.put("role_name",params.getRoleName());
        cpPayParam.put("role_level",params.getRoleLevel());
        cpPayParam.put("role_vip_level",params.getVip());
        cpPayParam.put("role_reborn_level",params.getRoleRebornLevel());
        return cpPayParam;
    }

    /**
     * Pub下单成功、发起支付日志字段
     * @param isPubCreateOrder   是SDK 创建订单 返回TRUE
     * @param params
     * @return
     */
    public JSONObject payPubLogVo(boolean isPubCreateOrder,GDataPayParams params) {
        JSONObject pubPayParam=new JSONObject();
        pubPayParam.put("server_id",params.getServerId());
        pubPayParam.put("server_name",params.getServerName());
        pubPayParam.put("product_id",params.getProductId());
        pubPayParam.put("product_name",params.getProductName());
        pubPayParam.put("product_num",String.valueOf(params.getBuyNum()));
        // When the SDK did not create the order, the extension is decoded to text, parsed as JSON
        // and its pubsdkOrderId read instead.
        if(isPubCreateOrder){
            pubPayParam.put("pubsdk_order_id",params.getOrderID());
        }else{
            pubPayParam.put("pubsdk_order_id", JSONObject.parseObject(SDKTools.decodeToString(params.getExtension())).getString("pubsdkOrderId"));
        }
        pubPayParam.put("order_amount",params.getProductPrice());
        pubPayParam.put("order_moneytype",params.getProductType());
        pubPayParam.put("role_id",params.getRoleId());
        pubPayParam.put("role_name",params.getRoleName());
        pubPayParam.put("role_level",params.getRoleLevel());
        pubPayParam.put("role_vip_level",params.getVip());
        pubPayParam.put("role_reborn_level",params.getRoleRebornLevel());
        return pubPayParam;
    }

    public JSONObject pubActiveLogVo(){
        JSONObject activeParam=new JSONObject();
        // Same one-shot flag as cpActiveLogVo but under its own preference key, so the two flags
        // flip independently.
        activeParam.put("is_first_active",SPUtil.getInstance().get("la_sdk_active_pub","1"));
        SPUtil.getInstance().put("la_sdk_active_pub","0");
        return  activeParam;
    }
    /**
     * Null until setTransferSwitch is called.
     */
    private String transferSwitch;
    public void setTransferSwitch(String value){
        this.transferSwitch = value;
    }

}
