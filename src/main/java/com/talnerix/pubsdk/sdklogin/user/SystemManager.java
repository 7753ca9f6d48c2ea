/*
 * Issues the SDK's startup configuration requests and routes each response into shared SDK state.
 * Every method builds a fastjson body from ids in PUBConfigManager, posts it with HttpProxy.postJ
 * to the pub_server_url base plus a fixed path, and handles the reply in an AsyncCallback. Results
 * land in UserModelUtil.loginConfig, the SDK-wide switch config and client-init object, an SPUtil
 * flag and DeviceInfoUtil's pub version. The announcement and side-ball requests call their
 * callback on failure as well as on success, while the client-init request starts one-key login
 * only after a successful reply.
 */
package com.talnerix.pubsdk.sdklogin.user;

import android.app.Activity;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.callback.InitCallback;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.privacy.OnAnnouncementCallback;
import com.talnerix.pubsdk.privacy.PrivacyDialogManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.sdklogin.login.model.LoginConfig;
import com.alibaba.fastjson.JSONObject;

public class SystemManager {

        /**
         * Requests announcements for the current project, subgame, channel and ad, with
         * triggerScene fixed to "inited". announcementCallback is called without a null check on
         * every path, so it must not be null.
         */
        public static void checkAnnouncement(final Activity activity, final OnAnnouncementCallback announcementCallback) {
                JSONObject postParams = new JSONObject();
                postParams.put("projectId", PUBConfigManager.getInstance().getProjectId());
                postParams.put("subgameId",PUBConfigManager.getInstance().getSubgameId());
                postParams.put("channelId", PUBConfigManager.getInstance().getChannelId());
                postParams.put("adId", PUBConfigManager.getInstance().getAdId());
                postParams.put("triggerScene","inited");

                Logger.d("公告请求开始-->  " + postParams.toJSONString());
                HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/api/announcement/config", postParams, new AsyncCallback() {
                        @Override
                        public void onFailed(String message) {
                                // A failed request goes straight to onConform, so the caller
                                // continues as if no announcement existed.
                                announcementCallback.onConform();
                                Logger.d("配置接口请求结果失败-->  " + message);
                        }

                        @Override
                        public void onSuccObj(Object obj) {
                             // A null body is handled the same way, and returning here keeps
                             // obj.toString from running on null.
                             if(obj==null){
                                     Logger.d("公告请求完成-->  " + "公告为空" );
                                     announcementCallback.onConform();
                                     return;
                             }
                             // Every backslash is dropped before the text is logged and shown; for
                             // example, {\"a\":1} becomes {"a":1}.
                             String result = obj.toString().replace("\\", "");
                                Logger.d("公告请求完成-->  " + result);
                                // runOnUiThread puts the dialog on the activity's UI thread
                                // whatever thread delivers the response; the dialog receives
                                // announcementCallback rather than it being called here.
                                activity.runOnUiThread(
                                        new Runnable() {

                                                public void run() {
                                                        PrivacyDialogManager.showAnnouncementDialog(activity,result,announcementCallback);
                                                }
                                        }
                                );
                        }

                });
        }

        /**
         * 获取登录配置
         */
        public static void loginInit(final AsyncCallback callback) {
                // newDevice is true only when no last-login record is stored for the SDK's current
                // activity.
                JSONObject postParams = new JSONObject();
                postParams.put("projectId", PUBConfigManager.getInstance().getProjectId());
                postParams.put("subgameId",PUBConfigManager.getInstance().getSubgameId());
                postParams.put("channelId", PUBConfigManager.getInstance().getChannelId());
                postParams.put("newDevice", TalnerixUserManager.getLastLoginBean(BarleySDK.getInstance().getActivity()) == null);

                HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/page", postParams, new AsyncCallback() {
                        @Override
                        public void onFailed(String message) {
                                // Here callback may be null, and both paths check it.
                                if (callback != null) {
                                        callback.onFailed(message);
                                }
                        }

                        @Override
                        public void onSuccObj(Object obj) {
                                Logger.d("登录配置接口请求结果-->  " + obj.toString());
                                // The parsed LoginConfig goes into the shared static before
                                // callback runs, so code reached from onSuccObj can read it; a
                                // failed request keeps the previous value.
                                UserModelUtil.loginConfig = JSONObject.parseObject(obj.toString(), LoginConfig.class);
                                if (callback != null) {
                                        callback.onSuccObj(obj);
                                }
                        }
                });
        }

        /**
         * 获取悬浮球配置并写入SwitchConfig
         */
        public static void readBaseConfig(final InitCallback initCallback) {
                // initCallback.InitSucc runs on both failure and success, so SDK initialization
                // continues even without the side-ball config.
                JSONObject postParams = new JSONObject();

                postParams.put("projectId", PUBConfigManager.getInstance().getProjectId());
                postParams.put("subgameId",PUBConfigManager.getInstance().getSubgameId());
                postParams.put("channelId", PUBConfigManager.getInstance().getChannelId());
                postParams.put("adId", PUBConfigManager.getInstance().getAdId());

                HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/siderball", postParams, new AsyncCallback() {
                        @Override
                        public void onFailed(String message) {
                                Logger.d("配置接口请求结果失败-->  " + message);
                                initCallback.InitSucc();
                        }

                        @Override
                        public void onSuccObj(Object obj) {
                                Logger.d("配置接口请求结果-->  " + obj.toString().replace("\\", ""));
                                JSONObject object = JSONObject.parseObject(obj.toString());
                                // Merges rather than replaces: the current switch config string is
                                // parsed, only its siderBall key is set, and the result is written
                                // back. For example, {"a":1} plus a siderBall of {"b":2} becomes
                                // {"a":1,"siderBall":{"b":2}}, and an existing siderBall is
                                // overwritten.
                                JSONObject siderball = object.getJSONObject("siderBall");
                                JSONObject switchConfig = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig());
                                switchConfig.put("siderBall", siderball);
                                BarleySDK.getInstance().setSwitchConfig(switchConfig.toJSONString());
                                Logger.d("配置结果-->  " + BarleySDK.getInstance().getSwitchConfig());
                                // pubVersion is null when the response lacks it, and that null is
                                // passed to DeviceInfoUtil unchanged.
                                String pubVersion=object.getString("pubVersion");
                                Logger.d("pubVersion:"+pubVersion);
                                DeviceInfoUtil.getInstance().setPubVersion(pubVersion);
                                // InitSucc is called last, so the merged switch config and the pub
                                // version are already stored when initialization resumes.
                                initCallback.InitSucc();

                        }
                });
        }

        /**
         * sdk初始化请求client接口获取结果
         */
        public static void readClientInit() {
                // Sends only channelId and adId, unlike the other requests.
                JSONObject postParams = new JSONObject();
                postParams.put("channelId", PUBConfigManager.getInstance().getChannelId());
                postParams.put("adId", PUBConfigManager.getInstance().getAdId());
                HttpProxy.postJ(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/init", postParams, new AsyncCallback() {
                        @Override
                        public void onFailed(String message) {
                                // Failure is only logged: no flag is saved, no client-init object
                                // is set and one-key login is not started.
                                Logger.d("client请求结果-->  " + message);
                        }

                        @Override
                        public void onSuccObj(Object obj) {
                                String result = obj.toString().replace("\\", "");
                                Logger.d("client请求结果-->  " + result);

                                // Parses the unmodified string, not the backslash-stripped copy
                                // used for the log.
                                JSONObject object = JSONObject.parseObject(obj.toString());
                                // Statistics default to on; a different value is stored only when
                                // the response contains sdkStatisticBehavior, for example false
                                // when it says false.
                                boolean sdkStatisticBehavior = true;
                                if (object.containsKey("sdkStatisticBehavior")) {
                                        sdkStatisticBehavior = object.getBoolean("sdkStatisticBehavior");
                                }
                                // The flag is saved before initSessionId, setClientInit and
                                // one-key login init run, so each of them runs after it is stored.
                                SPUtil.getInstance().put("sdk_statistic_behavior_switch", sdkStatisticBehavior);
                                GLog.getInstance().initSessionId();
                                Logger.d("sdkStatisticBehavior:" + sdkStatisticBehavior);
                                BarleySDK.getInstance().setClientInit(object);
                                //获取到配置信息后再初始化一键登录
                                LoginManager.getInstance().initWithOnekey();
                        }
                });
        }
}
