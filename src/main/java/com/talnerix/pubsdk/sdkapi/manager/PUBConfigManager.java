/*
 * Keeps, in one process-wide instance, the project, subgame and channel ids, the ad id and a
 * third-party account id. The project, subgame and channel getters prefer a value configured in
 * SDKDevelopParams under a "pub_" key. They cache that value in the matching o-field and otherwise
 * fall back to what the setters stored. getExtInfo joins the channel id, the ad id and a transfer
 * switch through SDKTools and returns the result Base64-encoded.
 */
package com.talnerix.pubsdk.sdkapi.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.utils.SDKTools;

public class PUBConfigManager {
    public String projectId = "";
    public String subgameId = "";
    public String channelId = "";

    private String mThirdAccountId;

    public String oProjectId = "";
    public String oSubgameId = "";
    public String oChannelId = "";

    public String adId = "";
    /**
     * Makes getAdId consult SDKBaseUtils at most once; after that adId is returned as it stands,
     * even when empty.
     */
    public boolean hasGetAdId = false;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PUBConfigManager instance;

    public static PUBConfigManager getInstance() {
        if (instance == null) {
            synchronized (PUBConfigManager.class) {
                if (instance == null) {
                    instance = new PUBConfigManager();
                }
            }
        }
        return instance;
    }

    public String getAdId() {

        // Example: on the first call adId is empty and SDKBaseUtils returns empty, so adId stays
        // "" and the flag is set; later calls never ask SDKBaseUtils again.
        if (!hasGetAdId) {
            ///为空并且 本次未获取过
            if (TextUtils.isEmpty(adId)) {
                if (!TextUtils.isEmpty(SDKBaseUtils.getInstance().getAdId())) {
                    adId = SDKBaseUtils.getInstance().getAdId();
                } else {
                    adId = "";
                }
            }
            hasGetAdId = true;
        }
        return adId;
    }

    /**
     * @return 优先返回act脚本配置的
     */
    public String getChannelId() {

        // The configured value is cached only when non-empty, so until then each call re-reads
        // SDKDevelopParams and returns channelId; once cached, setChannelId no longer changes the
        // result.
        if (TextUtils.isEmpty(oChannelId)) {
            if (!TextUtils.isEmpty(SDKDevelopParams.getInstance().getStringTargetInfo("pub_channelid"))) {
                oChannelId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_channelid");
                return oChannelId;
            } else {
                return channelId;
            }
        } else {
            return oChannelId;
        }
    }

    public String getDeviceId() {

        String appId = SDKBaseUtils.getInstance().getDeviceId();
        return appId;
    }

    public String getExtInfo() {

        // "0" is used when transfer_switch is not configured.
        String transferSwitch = SDKDevelopParams.getInstance().getStringTargetInfo("transfer_switch", "0");

        String ext = SDKTools.getExtInfo(getChannelId(), getAdId(),transferSwitch);
        // NO_WRAP keeps the encoded text on one line; getBytes uses the platform default charset.
        return Base64.encodeToString(ext.getBytes(), Base64.NO_WRAP);

    }

    /**
     * @return 优先返回act脚本配置的
     */
    public String getProjectId() {

        // Same lookup-and-cache order as getChannelId, using the pub_projectid key.
        if (TextUtils.isEmpty(oProjectId)) {

            if (!TextUtils.isEmpty(SDKDevelopParams.getInstance().getStringTargetInfo("pub_projectid"))) {
                oProjectId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_projectid");
                return oProjectId;
            } else {
                return projectId;
            }
        } else {
            return oProjectId;
        }
    }

    /**
     * @return 优先返回act脚本配置的
     */
    public String getSubgameId() {

        // Same order again, with pub_subgameid.
        if (TextUtils.isEmpty(oSubgameId)) {
            if (!TextUtils.isEmpty(SDKDevelopParams.getInstance().getStringTargetInfo("pub_subgameid"))) {
                oSubgameId = SDKDevelopParams.getInstance().getStringTargetInfo("pub_subgameid");
                return oSubgameId;
            } else {
                return subgameId;
            }
        } else {
            return oSubgameId;
        }
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSubgameId(String subgameId) {
        this.subgameId = subgameId;
    }

    /**
     * 设置第三方sdk返回的感应端ID
     * @param thirdAccountId
     */
    public void setThirdAccountId(String thirdAccountId) {
        mThirdAccountId = thirdAccountId;
    }

    /**
     * Returns null until setThirdAccountId has been called.
     */
    public String getThirdAccountId() {
        return mThirdAccountId;
    }

}
