/*
 * Assembles the web URLs for the login page, video ads and the user center from config values,
 * device ID and GLog session state. It also manages the locally stored SDK user list through
 * UserModelUtil. The login and ad URLs share one base query, built from pub_user_url and
 * pub_server_url plus project, subgame and channel IDs. isNewDevice is derived from whether any
 * last-login record exists. changeOldUser2New converts the legacy "iwuser" preference into the
 * "iwuser_new" format. logout reports success to PUBSDKPlatform with result code 19008.
 */
package com.talnerix.pubsdk.sdklogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.callback.LogoutCallback;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.base.utils.mtwalle.ChannelUtil;
import com.talnerix.pubsdk.floatview.FloatUtil;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.BarleyUserParams;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

public class TalnerixUserManager {

    public static final String TAG_URL = "tagUrl";
    public static String MobileLogin = "ptMobileLogin";//手机登录
    public static String MobileReg = "ptMobileReg";//手机注册
    public static String EmailLogin = "'ptEmailLogin";//邮箱登录
    public static String EmailReg = "ptEmailReg";//邮箱注册
    public static String AtoAttr = "ptAtoAttr";//邮箱A to A
    public static String GuestBind = "ptGuestBind";//游客绑定
    public static String PasswordRest = "ptPasswordRest";//密码重置
    public static String CustomReg = "accountService";//自定义注册协议
    public static String CustomLogin = "ptCustomLogin";//自定义登录协议
    public static String ErrorLogin = "ptErrorLogin";
    public static String EmptyPage = "ptEmpty";
    public static String TAG = "ActivitySideManager";
    public static String RealNameReg = "certification";
    public static String NormalLogin = "accountService";
    public static String SwitchAccount = "ptSwitchAccount";
    public static String GameSwitchAccount = "ptGameSwitchAccount";
    private static final String STORE_FLAG = "iwstore.sp";
    private static final String LAST_FLAG = "last.flag";


    /**
     * 生成登陆URL
     *
     * @return 登陆URL地址及参数
     */
    public static String buildLoginUrl(String initLoginConfig) {
        // The URL is built by plain concatenation: base address, the fixed
        // "/pub/?encryption=0&android=1" prefix, then each parameter. Values are appended exactly
        // as returned.
        StringBuilder builder = new StringBuilder();
        //SDK 地址
        builder.append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url"));
        builder.append("/pub/?encryption=0").append("&android=1");
        //用户中心服务地址
        builder.append("&sdkServer=").append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url"));
        builder.append("&dlang=").append(getLanguageEnv());
        builder.append("&projectId=").append(PUBConfigManager.getInstance().getProjectId());
        builder.append("&subgameId=").append(PUBConfigManager.getInstance().getSubgameId());
        builder.append("&channelId=").append(PUBConfigManager.getInstance().getChannelId());
        // Sends 1 when GLog has a non-empty session ID, otherwise 0.
        builder.append("&sdkStatisticBehavior=").append(TextUtils.isEmpty(GLog.getInstance().getSessionId()) ? 0 : 1);
        // Sends "1" when getLastLoginBean returns null, meaning no user has logged in on this
        // device, and "0" otherwise.
        builder.append("&isNewDevice=").append(getLastLoginBean(BarleySDK.getInstance().getActivity()) == null ? "1" : "0");
        return builder.toString();
    }


    /**
     * This version adds initLoginConfig, session, channel-mark and device-ID parameters to the
     * basic login query. initLoginConfig is appended as-is, so it must carry its own leading "&".
     */
    public static String buildLoginUrlWithKV(String initLoginConfig) {
        StringBuilder builder = new StringBuilder();
        String deviceID = SDKBaseUtils.getInstance().getDeviceId();
        //SDK 地址
        builder.append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url"));
        builder.append("/pub/?encryption=0").append("&android=1");
        //用户中心服务地址
        builder.append("&sdkServer=").append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url"));
        builder.append("&dlang=").append(getLanguageEnv());
        builder.append("&projectId=").append(PUBConfigManager.getInstance().getProjectId());
        builder.append("&subgameId=").append(PUBConfigManager.getInstance().getSubgameId());
        builder.append("&channelId=").append(PUBConfigManager.getInstance().getChannelId());
        builder.append("&sdkStatisticBehavior=").append(TextUtils.isEmpty(GLog.getInstance().getSessionId()) ? 0 : 1);
        builder.append("&isNewDevice=").append(getLastLoginBean(BarleySDK.getInstance().getActivity()) == null ? "1" : "0");
        builder.append(initLoginConfig);
        // sessionId和glogReportUrl需要同时传
        String sessionId = GLog.getInstance().getSessionId();
        String localLoginAccountList = getLocalLoginAccountList(BarleySDK.getInstance().getActivity());

        //没有本地账号时,增加渠道信息
        String iwExtension = "";
        // "[]" is exactly what getLocalLoginAccountList returns when no user is stored, so the
        // channel extension is read only on a device with no saved accounts.
        if ("[]".equals(localLoginAccountList)) {
            iwExtension = ChannelUtil.getInstance().getExtension(BarleySDK.getInstance().getActivity());
        }

        // When the session ID is empty, both sessionId and glogReportUrl are left out.
        if (!TextUtils.isEmpty(sessionId)) {
            String glogReportUrl = GLog.getInstance().getGlogReportUrl();
            builder.append("&sessionId=").append(sessionId).append("&" + "glogReportUrl=").append(glogReportUrl);
        }
        //有渠道信息时标记
        if (!TextUtils.isEmpty(iwExtension)) {
            // Only a flag is added here; the extension value itself is never put into the URL,
            // only logged below.
            builder.append("&zdSign=1");
        }
        //device id
        builder.append("&deviceID=").append(deviceID);
        Logger.d("iwExtension:" + iwExtension + ",accountList:" + localLoginAccountList + ",sessionId:" + sessionId);
        return builder.toString();
    }

    /**
     * 生成广告地址
     *
     * @return 广告地址
     */
    public static String buildVideoAdUrl(String videoAdId) {
        // Unlike the login URLs, this one carries no sdkStatisticBehavior or session parameters.
        // The ad ID and device ID are appended raw at the end.
        StringBuilder builder = new StringBuilder();
        String deviceID = SDKBaseUtils.getInstance().getDeviceId();
        //SDK 地址
        builder.append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url"));
        builder.append("/pub/?encryption=0").append("&android=1");
        //用户中心服务地址
        builder.append("&sdkServer=").append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url"));
        builder.append("&dlang=").append(getLanguageEnv());
        builder.append("&projectId=").append(PUBConfigManager.getInstance().getProjectId());
        builder.append("&subgameId=").append(PUBConfigManager.getInstance().getSubgameId());
        builder.append("&channelId=").append(PUBConfigManager.getInstance().getChannelId());
        builder.append("&isNewDevice=").append(getLastLoginBean(BarleySDK.getInstance().getActivity()) == null ? "1" : "0");
        builder.append("&videoAdId=").append(videoAdId);
        builder.append("&deviceID=").append(deviceID);
        return builder.toString();
    }

    /**
     * The activity argument is not read. This returns the same value as getLastLoginBean.
     */
    public static String getLocalLoginAccount(Activity activity) {
        String userInfo = UserModelUtil.getLastSdkUserInfo();
        return userInfo;
    }

    /**
     * Maps "zh" locales to "TW" for country tw and to "CN" for every other country. Other
     * languages pass through, so zh_TW gives "TW", zh_CN gives "CN" and en_US gives "en". The
     * country is lowercased first, so "TW" and "tw" match alike.
     */
    public static String getLanguageEnv() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();

        if ("zh".equals(language)) {
            if ("com".equals(country)) {
                language = "CN";
            } else if ("tw".equals(country)) {
                language = "TW";
            } else {
                language = "CN";
            }
        }
        return language;
    }

    /**
     * Joins the stored entries inside brackets, so {"a","b"} gives "[a,b]" after the trailing
     * comma is deleted. Entries are inserted raw, so the result is a JSON array only if each entry
     * is itself JSON text. A null or empty list gives "[]".
     */
    public static String getLocalLoginAccountList(Activity activity) {
        StringBuilder builder = null;
        String[] userList = UserModelUtil.getSdkUserList();

        if (userList != null && userList.length > 0) {
            builder = new StringBuilder();
            builder.append("[");
            for (int i = 0; i < userList.length; i++) {
                builder.append(userList[i]);
                builder.append(",");
            }
            int len = builder.length();
            builder.delete(len - 1, len);
            builder.append("]");
            return builder.toString();
        } else {
            return "[]";
        }
    }

    /**
     * 保存用户信息
     */
    public static boolean saveData(Activity activity, String userparams, boolean checkBarley) {
        // Delegates with deleteUch set to false.
        return saveData(activity, userparams, checkBarley, false);
    }

    /**
     * 保存用户信息
     */
    public static boolean saveData(Activity activity, String userparams, boolean checkBarley, boolean deleteUch) {
        Logger.d(TAG, "saveData " + userparams);
        // The result is whatever UserModelUtil.saveSdkUser reports; only userparams is passed on.
        return UserModelUtil.saveSdkUser(userparams);
    }

    /**
     * An empty or absent "iwuser" value leaves storage untouched. A value containing "[" is parsed
     * as a list of BarleyUserParams, and each user's toString output is joined with "&", so two
     * users become "u1&u2". Any other value is parsed as a single user. "iwuser" is not removed,
     * so running this again overwrites "iwuser_new".
     */
    public static void changeOldUser2New() {
        if (TextUtils.isEmpty(SPUtil.getInstance().get("iwuser", ""))) {
            return;
        }
        if (SPUtil.getInstance().get("iwuser", "").contains("[")) {
            List<BarleyUserParams> sdkUserList = JSONObject.parseArray(SPUtil.getInstance().get("iwuser", ""), BarleyUserParams.class);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < sdkUserList.size(); i++) {
                builder.append(sdkUserList.get(i).toString());
                builder.append("&");
            }
            // Drops the trailing "&" added after the last user; an empty list writes nothing.
            if (builder.length() > 0) {
                SPUtil.getInstance().put("iwuser_new", builder.substring(0, builder.length() - 1));
            }
        } else {
            BarleyUserParams userParams = JSONObject.parseObject(SPUtil.getInstance().get("iwuser", ""), BarleyUserParams.class);
            SPUtil.getInstance().put("iwuser_new", "" + userParams);
        }
    }

    /**
     * 获取最后登录的用户信息
     */
    public static String getLastLoginBean(Activity activity) {
        // Null means no last-login record exists; the URL builders use this to set isNewDevice.
        String userInfo = UserModelUtil.getLastSdkUserInfo();
        return userInfo;
    }

    public static void loginWithPub(BarleyUserParams userParams) {

    }

    /**
     * 删除本地保存的用户信息
     */
    public static void deleteLocalUser(Activity activity, String userId) {
        // Removes by userId only; the activity is not used.
        UserModelUtil.removeSdkUserAndSave(userId);
    }


    public static void logout() {
        // Only the success callback is handled here: on success, it reports result code 19008 with
        // an empty message to PUBSDKPlatform.
        BarleySDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void logoutSuccess() {
                PUBSDKPlatform.getInstance().onResult(19008, "");
            }
        });
    }

    /**
     * Builds a "/usercenter/" URL without the dlang parameter and opens it in a floating web view
     * over the BarleySDK activity, not over the context that was passed in.
     */
    public static void showUserInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        String deviceID = SDKBaseUtils.getInstance().getDeviceId();
        //SDK 地址
        builder.append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_user_url"));
        builder.append("/usercenter/?encryption=0").append("&android=1");
        //用户中心服务地址
        builder.append("&sdkServer=").append(SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url"));
        builder.append("&projectId=").append(PUBConfigManager.getInstance().getProjectId());
        builder.append("&subgameId=").append(PUBConfigManager.getInstance().getSubgameId());
        builder.append("&channelId=").append(PUBConfigManager.getInstance().getChannelId());
        builder.append("&deviceID=").append(deviceID);
        builder.append("&sdkStatisticBehavior=").append(TextUtils.isEmpty(GLog.getInstance().getSessionId()) ? 0 : 1);
        builder.append("&isNewDevice=").append(getLastLoginBean(BarleySDK.getInstance().getActivity()) == null ? "1" : "0");
        // sessionId和glogReportUrl需要同时传
        String sessionId = GLog.getInstance().getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            String glogReportUrl = GLog.getInstance().getGlogReportUrl();
            builder.append("&sessionId=").append(sessionId).append("&" + "glogReportUrl=").append(glogReportUrl);
        }

        FloatUtil.getInstance().showWebFloatView(BarleySDK.getInstance().getActivity(), builder.toString());
    }
}
