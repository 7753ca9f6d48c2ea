/*
 * Fetches an ad configuration from the SDK server and picks one advertiser at random. It
 * initializes the ad plugin with that advertiser's appKey and preloads an ad, after which callers
 * can show a rewarded ad. The singleton keeps plugin, unitId, appKey and adStatus across calls,
 * and init() creates the plugin and resets all of them, so it has to run first. The fetch is
 * asynchronous; results reach an optional listener with codes 200 (ads disabled or unconfigured),
 * 303 (response handling threw), 304 (request failed) and 305 (plugin init error), and every
 * outcome is also logged through GLog.
 */
package com.talnerix.pubsdk.sdkapi.plugin;

import android.app.Application;
import android.text.TextUtils;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIAdSet;
import com.talnerix.pubsdk.sdkapi.listener.PubOSETAdListener;
import com.talnerix.pubsdk.sdkapi.listener.PubOSETInitListener;
import com.talnerix.pubsdk.sdkapi.listener.PubOSETRewardListener;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.plugin.factory.PUBPluginFactory;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

public class PUBAdSet {

    private PUBIAdSet plugin;
    private String unitId;
    private String appKey;
    /**
     * Moves to 1 once a non-empty advertiser list arrives and to 2 when ads are disabled or keys
     * are missing; only init() sets it back to -1.
     */
    private int adStatus = -1;//-1:未初始化，1:开启，2:关闭
    private static PUBAdSet instance = null;

    public static PUBAdSet getInstance() {
        if (instance == null) {
            instance = new PUBAdSet();
        }
        return instance;
    }

    private PUBAdSet() {
    }

    public void init() {
        unitId = "";
        appKey = "";
        adStatus = -1;
        // Asks the plugin factory for the ad plugin by its numeric type; a null result means no ad
        // plugin, which isSupportPlugin, initAd, loadAd and showAd check.
        plugin = (PUBIAdSet) PUBPluginFactory.getInstance().initPlugin(15);
    }

    public boolean isSupportPlugin(){
        return plugin != null;
    }

    /**
     * 初始化广告接口
     */
    public void initAd(Application application) {
        if (plugin != null) {
            // Passes a null listener, so the outcome of this warm-up fetch is visible only in logs
            // and GLog events.
            getAdUnitId(application,null);
        } else {
            Logger.d("PUBAdSet,initAd 广告插件不存在");
        }
    }

    /**
     * 获取广告id
     */
    public void getAdUnitId(Application application, PubOSETAdListener listener) {
        // A cached pair means the plugin already initialized successfully, so the listener is
        // answered without a network call.
        if (!TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(appKey)) {
            //已获取到广告id
            if (listener != null)
                listener.onSuccess(unitId);
            return;
        }

        // A disabled status short-circuits every later call without contacting the server until
        // init() runs again.
        if (adStatus == 2) {
            if (listener != null)
                listener.onFailed(200, "视频广告未开启");
            return;
        }

        //获取广告id
        final JSONObject request = new JSONObject();
        request.put("channelId", PUBConfigManager.getInstance().getChannelId());
        request.put("adId", PUBConfigManager.getInstance().getAdId());
        request.put("advertiserName", "AdSet");
        String url = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/adConfig";
        // The callback runs after this method has returned; listener and application are captured
        // by the anonymous classes.
        HttpProxy.postJ(url,
                request, new AsyncCallback() {
                    @Override
                    public void onSuccObj(Object obj) {
                        try {
                            JSONObject data = JSONObject.parseObject(String.valueOf(obj));
                            //开启状态
                            if (data.getBoolean("enable")) {
                                JSONArray advertisers = data.getJSONArray("advertisers");
                                if (advertisers.size() > 0) {
                                    adStatus = 1;
                                    Random random = new Random();
                                    // Each fetch draws its own index, e.g. with 3 advertisers any
                                    // of 0, 1 or 2, so separate fetches may use different
                                    // advertisers.
                                    int index = random.nextInt(advertisers.size());
                                    JSONObject advertiser = (JSONObject) advertisers.get(index);

                                    final String newAppKey = advertiser.getString("appKey");
                                    final String newUnitId = advertiser.getString("adUnitId");
                                    // appKey and unitId are cached only once the plugin's init
                                    // succeeds. With one of them empty, status 2 blocks any
                                    // refetch.
                                    if (!TextUtils.isEmpty(newAppKey) && !TextUtils.isEmpty(newUnitId)) {
                                        plugin.init(application, newAppKey, new PubOSETInitListener() {
                                            @Override
                                            public void onError(String message) {
                                                // On plugin init failure nothing is cached and
                                                // adStatus stays 1, so a later getAdUnitId call
                                                // fetches again.
                                                if (listener != null)
                                                    listener.onFailed(305, message);
                                            }

                                            @Override
                                            public void onSuccess() {
                                                appKey = newAppKey;
                                                unitId = newUnitId;
                                                // The first ad is preloaded as soon as the plugin is
                                                // ready, before the listener hears of success.
                                                loadAd(unitId);
                                                if (listener != null)
                                                    listener.onSuccess(unitId);
                                            }
                                        });

                                        // This success event is sent right after plugin init
                                        // starts, not after it completes, so it can be logged even
                                        // when init later fails.
                                        JSONObject params = new JSONObject();
                                        params.put("lvad_unit_id", newUnitId);
                                        params.put("lvad_unit_get_status", 1);
                                        GLog.getInstance().adEvent("lvad_unit_get", params);
                                    } else {
                                        adStatus = 2;
                                        Logger.d("PUBAdSet,initAd appKey未配置或unitId未配置,appKey:" + newAppKey + ",unitId:" + newUnitId);
                                        getAdUnitIDFail("appKey未配置或unitId未配置,appKey:" + newAppKey + ",unitId:" + newUnitId);
                                        if (listener != null)
                                            listener.onFailed(200, "视频广告未开启");
                                    }
                                    // Returning here skips the disabled path below, which handles
                                    // both enable false and an empty advertiser list.
                                    return;
                                }
                            }
                            adStatus = 2;
                            getAdUnitIDFail("视频广告未开启");
                            if (listener != null)
                                listener.onFailed(200, "视频广告未开启");
                        } catch (Exception e) {
                            e.printStackTrace();
                            getAdUnitIDFail("请求广告ID异常" + e.getMessage());
                            if (listener != null)
                                listener.onFailed(303, "请求广告ID异常");
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        // A failed request leaves adStatus unchanged, so the next call retries the
                        // request.
                        getAdUnitIDFail(error);
                        if (listener != null)
                            listener.onFailed(304, error);
                    }
                });
    }

    public void loadAd(String adUnitId) {
        if (plugin != null) {
            Logger.d("PUBAdSet,loadAd:" + adUnitId);
            // Assumes plugin init has already succeeded with the matching appKey, as the success
            // callback above ensures.
            plugin.loadAd(adUnitId);
        } else {
            Logger.d("PUBAdSet,loadAd 广告插件不存在");
        }
    }

    public void showAd(PubOSETRewardListener listener) {
        if (plugin != null) {
            Logger.d("PUBAdSet,showAd");
            // The reward outcome goes straight from the plugin to listener; nothing here tracks
            // whether an ad was loaded.
            plugin.showAd(listener);
        } else {
            Logger.d("PUBAdSet,showAd 广告插件不存在");
        }
    }

    //获取广告id失败
    private void getAdUnitIDFail(String content) {
        JSONObject params = new JSONObject();
        // Status 2 marks a failure in the same event name that the success path logs with status
        // 1.
        params.put("lvad_unit_get_status", 2);
        params.put("report_content", content);
        GLog.getInstance().adEvent("lvad_unit_get", params);
    }
}
