/*
 * Process-wide holder for the channel and ad ids used in requests, and a facade that reads other
 * settings from SDKDevelopParams, device facts from SDKBaseUtils and Build, and the privacy flag
 * from SPUtil. Callers set the channel id, ad id and extension. getChannelId falls back to the
 * pub_channelid developer parameter when no channel id was set. getExtInfo combines all three into
 * the Base64 device report built by SDKTools.getExtInfo.
 */
package com.talnerix.cpsdk.manager;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.talnerix.cpsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.cpsdk.base.model.SDKParams;
import com.talnerix.cpsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;

import java.util.Map;

public class CPConfigManager {
    /**
     * Double-checked locking: volatile makes a fully constructed instance visible to other
     * threads, and the lock ensures getInstance creates only one.
     */
    private static volatile CPConfigManager instance;
    private String mChannelId;
    private String mAdId;
    private String extension;

    /**
     * The ids start empty so the fallback in getChannelId applies; extension starts null, which
     * SDKTools.getExtInfo treats like an empty string.
     */
    public CPConfigManager() {
        mChannelId = "";
        mAdId = "";
    }

    public static CPConfigManager getInstance() {
        if (instance == null) {
            synchronized (CPConfigManager.class) {
                if (instance == null) {
                    instance = new CPConfigManager();
                }
            }
        }
        return instance;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    /**
     * The fallback value is cached in mChannelId, so later calls skip the lookup unless it is set
     * back to empty.
     */
    public String getChannelId() {
        try {
            if (TextUtils.isEmpty(mChannelId))
                mChannelId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_channelid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mChannelId;
    }

    public String getPubId() {
        return SDKDevelopParams.getInstance().getCpPubId();
    }

    public String getGameId() {
        return SDKDevelopParams.getInstance().getCpGameId();
    }

    public String getZoneId() {
        return SDKDevelopParams.getInstance().getCpZoneId();
    }

    public String getTunnelId() {
        return SDKDevelopParams.getInstance().getTunnelId();
    }

    public String getTrafficProvider() {
        return SDKDevelopParams.getInstance().getTrafficProvider();
    }

    public String getCPSDKVersion() {
        return SDKDevelopParams.getInstance().getCpSdkVersionCode();
    }

    public String getPUBSDKVersion() {
        return SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code");
    }

    public void setAdId(String adId) {
        this.mAdId = adId;
    }

    public String getAdId() {
        return mAdId;
    }

    public String getGameSeverUrl() {
        return SDKDevelopParams.getInstance().getStringTargetInfo("cp_game_server_url", "");
    }

    /**
     * Passes no traffic provider, so the report has no ad_context; the JSON is Base64-encoded
     * without line breaks from its default-charset bytes.
     */
    public String getExtInfo() {
        return Base64.encodeToString(SDKTools.getExtInfo(getChannelId(), getAdId(), extension).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Matches the "2" sent as platform and os in the env report.
     */
    public String getPlatform() {
        return "2";
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDeviceId() {
        return SDKBaseUtils.getInstance().getDeviceId();
    }

    /**
     * False when the flag has never been stored.
     */
    public boolean hasAgreePrivacy() {
        return SPUtil.getInstance().get("hasAgreePrivacy",false);
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getSystemApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Reads developer_config.properties from assets on every call and returns cp_add_params, or an
     * empty string when that key is absent.
     */
    public String getAdditionalParams(Activity activity){
        Map<String, String> configPros = SDKTools.getAssetPropConfig(activity, "developer_config.properties");
        SDKParams sdkParams = new SDKParams(configPros);
        if (sdkParams.contains("cp_add_params")) {
            return sdkParams.getString("cp_add_params");
        } else {
            return "";
        }
    }

    public boolean isInitSuccess(){
        return CPSDKPlatform.getInstance().isInitSucc();
    }

    public boolean isEmulator(){
        return SDKBaseUtils.getInstance().isEmulator();
    }


}
