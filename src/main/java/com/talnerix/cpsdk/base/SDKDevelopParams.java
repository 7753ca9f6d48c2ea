/*
 * Loads the "developer_config.properties" asset into an SDKParams on first access and answers
 * typed lookups by key. getSDKParams(context) builds and caches the params and records the first
 * Context it receives. Every other getter passes that stored mContext back in, so a getSDKParams
 * call with a real Context must come first. Most named getters check that the key exists, then
 * return the value through getTargetInfo, which URL-decodes values containing "%", and return ""
 * when the key is absent. getPassportUrl falls back to the pub server URL, and
 * getStatisticBehaviorStatus keeps the last parsed number in a field.
 */
package com.talnerix.cpsdk.base;

import android.content.Context;

import com.talnerix.cpsdk.base.model.SDKParams;
import com.talnerix.cpsdk.base.utils.SDKTools;

import java.net.URLDecoder;
import java.util.Map;

public class SDKDevelopParams {
    /**
     * Cp相关信息
     */
    private static final String _CP_DEBUG = "cp_debug";
    /**
     * CP渠道信息
     */
    private static final String _CP_SOURCEID = "cp_sourceid";
    /**
     * cp渠道标识
     */
    private static final String _CP_TUNNELID = "cp_tunnelid";
    private static final String _CP_DATA_COLLECTION = "cp_data_collection";
    private static final String _CP_GAMEID = "cp_gameid";
    private static final String _CP_ZONEID = "cp_zoneid";
    private static final String _CP_PUBID = "cp_pubid";    // cp渠道标识
    private static final String _CP_SDK_VERSION_CODE = "cp_sdk_version_code"; //版本号
    private static final String _PUB_SDK_VERSION_CODE = "pub_sdk_version_code";
    private static final String _CP_APPLICATION_PROXY_NAME = "cp_application_proxy_name"; //application名字
    private static final String _SDK_STATISTIC_BEHAVIOR = "sdk_statistic_behavior";
    private static final String _CP_CPSERVER_URL = "cp_cpserver_url"; //sdk服务url
    private static final String _CP_GAME_URL = "cp_game_url";
    public static final String _CP_DEVELOPER_CONFIG_INF = "developer_config.properties";
    private static final String _PUB_PUBSERVER_URL = "pub_server_url";
    private static final String _PUB_PASSPORT_URL = "pub_user_url";
    private static final String _CP_ISPOR = "cp_ispor";
    private static final String _CP_REQUEST__EXTERNAL_PERMISSION = "cp_request_permission_storage";
    private static final String _CP_REQUEST_PHONE_PERMISSION = "cp_request_permission_phone";
    public static final String _ASSETS_FILE_BEGIN = "";

    private SDKParams sdkParams;
    private static volatile SDKDevelopParams instance;
    private Context mContext;


    public static SDKDevelopParams getInstance() {
        if (instance == null) {
            synchronized (SDKDevelopParams.class) {
                if (instance == null) {
                    instance = new SDKDevelopParams();
                }
            }
        }
        return instance;
    }

    /**
     * The config is read only while sdkParams is null, so later calls ignore their context and
     * return the same object; mContext is set only on that first load.
     */
    public SDKParams getSDKParams(Context context) {
        if (this.sdkParams == null) {
            if (this.mContext == null) {
                this.mContext = context;
            }
            Map<String, String> m = SDKTools.getAssetPropConfig(context, SDKDevelopParams._CP_DEVELOPER_CONFIG_INF
            );
            this.sdkParams = new SDKParams(m);
        }
        return this.sdkParams;
    }


    public boolean getBoolTargetInfo(String key, boolean defValue) {
        // contains() separates a missing key from a set one, so defValue is used only for missing
        // keys.
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(key)) {
            return getSDKParams(mContext).getBoolean(key);
        }
        return defValue;
    }

    public String getTargetInfo(String key) {
        try {
            String value = getStringTargetInfo(key);
            // Values containing "%" are URL-decoded as UTF-8. If that throws, the raw value is
            // returned.
            if (value.contains("%")) {
                return URLDecoder.decode(value, "UTF-8");
            } else {
                return value;
            }
        } catch (Exception e) {
            return getStringTargetInfo(key);
        }
    }

    /**
     * Returns the raw stored string without URL decoding, or "" when the key is missing.
     */
    public String getStringTargetInfo(String key) {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(key)) {
            return getSDKParams(mContext).getString(key);
        }
        return "";
    }

    /**
     * Like the one-argument form, but returns defValue instead of "" for a missing key, and also
     * does no decoding.
     */
    public String getStringTargetInfo(String key, String defValue) {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(key)) {
            return getSDKParams(mContext).getString(key);
        }
        return defValue;
    }

    /**
     * A missing key gives 0, which cannot be told apart from a configured 0.
     */
    public int getIntTargetInfo(String key) {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(key)) {
            return getSDKParams(mContext).getInt(key);
        }
        return 0;
    }


    /**
     * 获取sdk渠道ID
     *
     * @return
     */
    public String getCpPubId() {
        // Goes through getTargetInfo, so a configured value like "a%20b" comes back as "a b",
        // unlike getStringTargetInfo.
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_PUBID)) {
            return getTargetInfo(SDKDevelopParams._CP_PUBID);
        }
        return "";
    }

    /**
     * 获得pub服务器the server ip and port being used
     *
     * @return 约定的服务器地址IP+端口（例如http://203.0.113.10:8018）
     */
    public String getPubServerUrl() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_PUB_PUBSERVER_URL)) {
            return getTargetInfo(SDKDevelopParams._PUB_PUBSERVER_URL);
        }
        return "";
    }

    /**
     * 获得通行证服务器
     *
     * @return 约定的服务器地址IP+端口（例如http://203.0.113.10:8018）
     */
    public String getPassportUrl() {
        // Tries "pub_user_url" first, then falls back to getPubServerUrl, and returns "" only when
        // neither key is present.
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_PUB_PASSPORT_URL)) {
            return getTargetInfo(SDKDevelopParams._PUB_PASSPORT_URL);
        }
        return getPubServerUrl();
    }

    /**
     * @return cp_debug配置值
     */
    public String isDebug() {
        // Returns the configured text rather than a boolean, so callers compare the string
        // themselves; "" means the key is absent.
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_DEBUG)) {
            return getTargetInfo(SDKDevelopParams._CP_DEBUG);
        }
        return "";
    }

    public String getCpDataCollection() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_DATA_COLLECTION)) {
            return getTargetInfo(SDKDevelopParams._CP_DATA_COLLECTION);
        }
        return "";
    }

    /**
     * 获取渠道消息
     *
     * @return 渠道ID
     */
    public String getTunnelId() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_TUNNELID)) {
            return getTargetInfo(SDKDevelopParams._CP_TUNNELID);
        }
        return "";
    }


    /**
     * 获取sdk版本号
     *
     * @return 版本号
     */
    public String getCpSdkVersionCode() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_SDK_VERSION_CODE)) {
            return getTargetInfo(SDKDevelopParams._CP_SDK_VERSION_CODE);
        }
        return "";
    }

    public String getSdkVersionCode() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_PUB_SDK_VERSION_CODE)) {
            return getTargetInfo(SDKDevelopParams._PUB_SDK_VERSION_CODE);
        }
        return "";
    }

    /**
     * 获取application名字
     *
     * @return 名字
     */
    public String getCpSdkApplication() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_APPLICATION_PROXY_NAME)) {
            return getTargetInfo(SDKDevelopParams._CP_APPLICATION_PROXY_NAME);
        }
        return "";
    }

    /**
     * Not read from the config file; it stays null until setTrafficProvider is called.
     */
    private String trafficProvider;

    public String getTrafficProvider() {
        return trafficProvider;
    }

    public void setTrafficProvider(String value) {
        this.trafficProvider = value;
    }

    /**
     * Starts at -1 and is overwritten only by a successful parse.
     */
    private int status = -1;

    /**
     * 获取是否进行数据统计
     *
     * @return
     */
    public int getStatisticBehaviorStatus() {
        // Each call parses the value again; a missing key or an unparsable value such as "x" keeps
        // the previous result, so the first such call returns -1.
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_SDK_STATISTIC_BEHAVIOR)) {
            try {
                status = Integer.parseInt(getTargetInfo(SDKDevelopParams._SDK_STATISTIC_BEHAVIOR));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    private String channelId = "";

    public String getCpGameId() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_GAMEID)) {
            return getTargetInfo(SDKDevelopParams._CP_GAMEID);
        }
        return "";
    }

    public String getCpZoneId() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_ZONEID)) {
            return getTargetInfo(SDKDevelopParams._CP_ZONEID);
        }
        return "";
    }

    /**
     * requestServerTime uses this URL for the cp tag and sends a request only when it starts with
     * "http".
     */
    public String getCpServerUrl() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_CPSERVER_URL)) {
            return getTargetInfo(SDKDevelopParams._CP_CPSERVER_URL);
        }
        return "";
    }

    //游戏服务URL
    public String getTalnerixServerUrl() {
        // Reads the "cp_game_url" key despite the method's name.
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_GAME_URL)) {
            return getTargetInfo(SDKDevelopParams._CP_GAME_URL);
        }
        return "";
    }

    public String getIwIspor() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_ISPOR)) {
            return getTargetInfo(SDKDevelopParams._CP_ISPOR);
        }
        return "";
    }

    /**
     * Reads the same "cp_application_proxy_name" key as getCpSdkApplication, so both return the
     * same value.
     */
    public String getIwU8ApplicationProxyName() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_APPLICATION_PROXY_NAME)) {
            return getTargetInfo(SDKDevelopParams._CP_APPLICATION_PROXY_NAME);
        }
        return "";
    }

    /**
     * Returns the configured text for "cp_request_permission_storage", or "" when it is absent;
     * callers interpret the value themselves.
     */
    public String getIwX8RequestExternalPermit() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_REQUEST__EXTERNAL_PERMISSION)) {
            return getTargetInfo(SDKDevelopParams._CP_REQUEST__EXTERNAL_PERMISSION);
        }
        return "";
    }


    /**
     * Same pattern as the storage setting, using the "cp_request_permission_phone" key.
     */
    public String getIwX8RequestPhonePermit() {
        if (getSDKParams(mContext) != null && getSDKParams(mContext).contains(_CP_REQUEST_PHONE_PERMISSION)) {
            return getTargetInfo(SDKDevelopParams._CP_REQUEST_PHONE_PERMISSION);
        }
        return "";
    }
}
