/*
 * Builds JSON request bodies for the login service's account endpoints and posts them through
 * HttpProxy to paths appended to the configured pub_server_url. The endpoints cover quick account
 * creation, password and SMS login, registration, phone binding, SMS codes, password reset and
 * forced change, guest login, real-name verification and cancelling account deletion. Every body
 * starts from commonParams. A login response is reshaped by handleLoginData into a stored
 * user-info JSON, kept in tempUserInfo and persisted. handleRealName and handleBindPhone then
 * choose between the deletion-cancel, real-name and bind-phone pages or report success, while the
 * judge methods pick entry fragments from the loaded page configuration.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.base.utils.mtwalle.ChannelUtil;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.glog.utils.DeviceInfoUtil;
import com.talnerix.pubsdk.glog.utils.EncryptUtils;
import com.talnerix.pubsdk.realname.CnFcmManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.sdklogin.login.model.AccountInfo;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.talnerix.pubsdk.util.FragmentManagerUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so the fields below are process-wide state shared by every login page
 * that uses this class.
 */
public class LoginUtil {
    /**
     * 隐私条款用户是否同意
     */
    public static boolean isAgree = false;

    /**
     * Holds the listeners that notifyConfirmPrivacy calls. It is a plain ArrayList, so a listener
     * added twice is notified twice, and removeConfirmPrivacyInter drops only its first copy.
     */
    public static List<ConfirmPrivacyInter> confirmPrivacyInters = new ArrayList<>();
    /**
     * 最近一次登录结果
     */
    public static String tempUserInfo;

    /**
     * 快捷登录
     *
     * @param asyncCallback 回调
     */
    public static void quicklyGenerateAccount(AsyncCallback asyncCallback) {
        // The common fields are the whole body here; quick account creation sends no user input.
        JSONObject requestParams = LoginUtil.commonParams();
        // The endpoint path is appended to the configured base value exactly as given, so a base
        // ending in a slash produces a doubled slash.
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/reg/one";
        // This overload takes no fourth string argument, unlike most calls below, which pass a
        // failure text such as 登录失败，.
        HttpProxy.postJ(api, requestParams, asyncCallback);
    }

    /**
     * 账号登陆
     *
     * @param account       账号
     * @param pwd           密码
     * @param asyncCallback 回调
     */
    public static void pwdLogin(String account, String pwd, AsyncCallback asyncCallback) {
        JSONObject requestParams = LoginUtil.commonParams();
        // Both values are trimmed before sending, so spaces typed around them are dropped; a null
        // account or password throws here before any request is made.
        requestParams.put("pubsdkAccountName", account.trim());
        requestParams.put("pubsdkAccountPass", pwd.trim());
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/login/userp";
        HttpProxy.postJ(api, requestParams, asyncCallback, "登录失败，");
    }

    /**
     * 手机验证码登陆
     *
     * @param phone         手机号
     * @param code          验证码
     * @param asyncCallback 回调
     */
    public static void smsLogin(String phone, String code, AsyncCallback asyncCallback) {
        JSONObject requestParams = commonParams();
        // Trimmed like pwdLogin, so null phone or code throws before the request.
        requestParams.put("mobile", phone.trim());
        requestParams.put("captcha", code.trim());
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/login/sms";
        HttpProxy.postJ(api, requestParams, asyncCallback, "登录失败，");
    }

    /**
     * 账号注册
     *
     * @param account       账号
     * @param pwd           密码
     * @param asyncCallback 回调
     */
    public static void accountRegister(String account, String pwd, AsyncCallback asyncCallback) {
        JSONObject requestParams = LoginUtil.commonParams();
        // Uses the same field names as pwdLogin; only the endpoint path and the failure text
        // differ.
        requestParams.put("pubsdkAccountName", account.trim());
        requestParams.put("pubsdkAccountPass", pwd.trim());
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/reg/userp";
        HttpProxy.postJ(api, requestParams, asyncCallback, "注册失败，");
    }

    /**
     * 通过手机号绑定手机号
     *
     * @param mobile        手机号
     * @param code          验证码
     * @param pubsdkToken   token
     * @param asyncCallback 回调
     */
    public static void bindPhone(String mobile, String code, String pubsdkToken, AsyncCallback asyncCallback) {
        JSONObject requestParams = commonParams();
        // Unlike the login calls, mobile and code are sent untrimmed.
        requestParams.put("mobile", mobile);
        requestParams.put("captcha", code);
        // put replaces any pubsdkToken that commonParams copied from the platform user params, so
        // the explicit argument wins.
        requestParams.put("pubsdkToken", pubsdkToken);
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/bindmobile";
        HttpProxy.postJ(api, requestParams, asyncCallback, "绑定手机失败，");
    }

    /**
     * 发送验证码
     *
     * @param mobile        手机号
     * @param smsScene      短信场景
     * @param asyncCallback 结果回调
     */
    public static void sendCode(String mobile, String smsScene, AsyncCallback asyncCallback) {
        JSONObject requestParams = commonParams();
        requestParams.put("mobile", mobile.trim());
        requestParams.put("smsScene", smsScene.trim());
        if (LoginUtil.tempUserInfo != null) {
            // tempUserInfo holds the stored shape written by handleLoginData, handleRealName or
            // handleBindPhone, where the token sits under pubToken. The value read here overwrites
            // any pubsdkToken that commonParams added.
            JSONObject jsonObject = JSONObject.parseObject(LoginUtil.tempUserInfo);
            requestParams.put("pubsdkToken", jsonObject.getString("pubToken"));//有登录结果时带上token
        }
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/sendsms";
        HttpProxy.postJ(api, requestParams, asyncCallback, "验证码发送失败，");
    }

    /**
     * 验证码验证
     *
     * @param mobile        手机号
     * @param code          验证码
     * @param asyncCallback 结果回调
     */
    public static void forgetPwdCheck(String mobile, String code, AsyncCallback asyncCallback) {
        JSONObject requestParams = commonParams();
        // The phone number is sent under pubsdkAccountName, the same key resetPwd uses, rather
        // than under mobile.
        requestParams.put("pubsdkAccountName", mobile.trim());
        requestParams.put("captcha", code.trim());
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/forgetpwcheck";
        HttpProxy.postJ(api, requestParams, asyncCallback, "验证发送失败，");
    }

    /**
     * 修改密码
     *
     * @param mobile        手机号
     * @param pwd           新密码
     * @param asyncCallback 结果回调
     */
    public static void resetPwd(String mobile, String pwd, AsyncCallback asyncCallback) {
        JSONObject requestParams = commonParams();
        requestParams.put("pubsdkAccountName", mobile.trim());
        // Only the account name and the new password are sent; no captcha goes with this request.
        requestParams.put("newPass", pwd.trim());
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/forgetpw";
        HttpProxy.postJ(api, requestParams, asyncCallback, "重置密码失败，");
    }

    /**
     * Sets a new password for an account identified by id rather than by name, sending
     * transientToken under the key code. All three strings are trimmed, so none may be null.
     */
    public static void forcePwd(String pubsdkAccountId, String pwd, String transientToken, AsyncCallback asyncCallback) {
        JSONObject requestParams = commonParams();
        requestParams.put("pubsdkAccountId", pubsdkAccountId.trim());
        requestParams.put("newPass", pwd.trim());
        requestParams.put("code", transientToken.trim());
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/forcepw";
        HttpProxy.postJ(api, requestParams, asyncCallback, "修改密码失败，");
    }

    /**
     * 忘记密码发送验证码
     */
    public static void forgetPwdSms(String account, AsyncCallback asyncCallback) {
        JSONObject requestParam = commonParams();
        // The account is sent untrimmed here, unlike forgetPwdCheck and resetPwd.
        requestParam.put("pubsdkAccountName", account);
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/forgetpwsms";
        HttpProxy.postJ(api, requestParam, asyncCallback, "验证码发送失败，");
    }

    /**
     * token登录
     *
     * @param account 用户信息
     * @param view    设置按钮灰色
     */
    public static void autoLogin(FragmentActivity activity, Fragment fragment, AccountInfo account, View view, int requestType) {
        // The button stays disabled while the request runs and is re-enabled first thing in both
        // callbacks, so repeated taps cannot queue duplicate token logins.
        if (view != null) view.setEnabled(false);
        JSONObject requestParams = commonParams();
        // The saved account's token replaces any session token that commonParams added.
        requestParams.put("pubsdkToken", account.getPubToken());
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/login/token";
        HttpProxy.postJ(api, requestParams, new AsyncCallback() {
            @Override
            public void onSuccObj(Object obj) {
                if (view != null) view.setEnabled(true);
                Logger.d("AutoLoginFragment", "data:" + obj.toString());
                //保存登录的信息
                String result = LoginUtil.handleLoginData(obj.toString());
                //验证实名、绑定手机
                int loginType = JSONObject.parseObject(result).getInteger("loginType");
                // The step string is only a log marker passed on to handleRealName and later to
                // the behavior event. Any loginType other than 1 or 3 leaves it empty.
                String step = "";
                if (loginType == 1) {
                    step = "222";
                } else if (loginType == 3) {
                    step = "221";
                }
                // The reshaped JSON, not the raw response, is handed on, because handleRealName
                // reads the renamed keys.
                LoginUtil.handleRealName(activity, result, step);
            }

            @Override
            public void onFailed(String msg) {
                if (view != null) view.setEnabled(true);
                try {
                    // transfer_switch defaults to 0, so without that config this block is skipped.
                    String isZdSwitchOn = SDKDevelopParams.getInstance().getStringTargetInfo("transfer_switch", "0");
                    if("1".equals(isZdSwitchOn)) {
                        // The saved zd_extension JSON and the package's Base64 channel extension
                        // are both parsed, and the account name is checked against each. Any
                        // exception in this block is caught below and falls through to the
                        // ordinary failure handling.
                        String lastLoginExtension = SPUtil.getInstance().get("zd_extension", "");
                        String packageExtension = ChannelUtil.getInstance().getExtension(BarleySDK.getInstance().getActivity());
                        String userIdFromPrefs = account.getPubAccountName();
                        JSONObject lastLoginObj = JSONObject.parseObject(lastLoginExtension);
                        JSONObject packageExtensionObj = JSONObject.parseObject(new String(Base64.decode(packageExtension, Base64.DEFAULT)));
                        String lastLoginUserId = lastLoginObj.getString("userName");
                        String packageExtensionUserId = packageExtensionObj.getString("userName");
                        // String.valueOf turns a null name into the text null. If all three names
                        // are missing, the check still passes, because "null" equals "null".
                        if(String.valueOf(userIdFromPrefs).equals(String.valueOf(lastLoginUserId)) && String.valueOf(userIdFromPrefs).equals(String.valueOf(packageExtensionUserId))){
                            // This branch is taken only when the stored digest differs from the
                            // package's. An identical one falls through to the ordinary failure
                            // handling.
                            if(!lastLoginObj.getString("digest").equals(EncryptUtils.md5(packageExtension))){
                                // The transfer page is prefilled with the raw package extension,
                                // not the decoded JSON.
                                PwdLoginFragment zdFragment = new PwdLoginFragment();
                                zdFragment.setZd(true);
                                zdFragment.setExtension(packageExtension);
                                FragmentManagerUtil.getInstance().openFragment(activity,zdFragment,true);

                                // Returning skips the toast and the fallback page, so the user
                                // sees only the transfer page.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the transfer page is not opened, the failure message is shown before any
                // navigation.
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                // Only this exact network-failure text keeps the user off the switch-account page.
                // With requestType 1 the history list is reopened; with any other requestType, no
                // page is opened.
                if (msg != null && msg.contains("当前网络不佳，登录失败，请检查网络后重试")) {
                    if (requestType == 1) {
                        //历史账号
                        FragmentManagerUtil.getInstance().openFragment(activity, new HistoryAccountFragment());
                    }
                } else {
                    // Any other failure goes to the page configured for the quick-login button,
                    // opened through the same three-argument openFragment call as the transfer
                    // page.
                    Fragment nextPage = switchJudgeEnterPage();
                    FragmentManagerUtil.getInstance().openFragment(activity, nextPage, true);
                }
            }
        }, "登录失败，");
    }

    /**
     * 游客登录
     *
     * @param asyncCallback 结果回调
     */
    public static void loginOne(String ocToken, AsyncCallback asyncCallback) {
        JSONObject requestParams = LoginUtil.commonParams();
        JSONObject loginToken = new JSONObject();
        loginToken.put("loginToken", ocToken);
        requestParams.put("ocToken", Base64.encodeToString(loginToken.toJSONString().getBytes(), Base64.NO_WRAP));
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/login/one";
        HttpProxy.postJ(api, requestParams, asyncCallback);
    }

    /**
     * 实名认证
     *
     * @param realName      真实姓名
     * @param idCard        身份证
     * @param pubsdkToken   token
     * @param asyncCallback 结果回调
     */
    public static void realName(String realName, String idCard, String pubsdkToken, String pubsdkAccountId, AsyncCallback asyncCallback) {
        JSONObject requestParams = commonParams();
        requestParams.put("realName", realName.trim());
        requestParams.put("idcard", idCard.trim());
        requestParams.put("pubsdkToken", pubsdkToken);
        requestParams.put("pubsdkAccountId", pubsdkAccountId);
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/realauth";
        HttpProxy.postJ(api, requestParams, asyncCallback, "实名认证失败，");
    }

    /**
     * 取消注销账号
     *
     * @param pubsdkToken   token
     * @param asyncCallback 结果回调
     */
    public static void cancelDeleteAccount(String pubsdkToken, AsyncCallback asyncCallback) {
        JSONObject requestParams = commonParams();
        requestParams.put("pubsdkToken", pubsdkToken);
        String api = SDKDevelopParams.getInstance().getStringTargetInfo("pub_server_url") + "/sdk/client/delaccount/cancel";
        HttpProxy.postJ(api, requestParams, asyncCallback, "撤回注销失败，");
    }

    /**
     * 默认判断跳转android哪个页面
     */
    public static Fragment mainJudgeEnterPage() {
        // transfer_switch defaults to 0, so a missing setting uses the normal page choice.
        String isZdSwitchOn = SDKDevelopParams.getInstance().getStringTargetInfo("transfer_switch", "0");
        if ("0".equals(isZdSwitchOn)) {
            return normalJudgeEnterPage();
        }
        //获取渠道包信息
        String packageExtension = ChannelUtil.getInstance().getExtension(PUBSDKPlatform.getInstance().getActivity());
        // Any switch value other than 0 reaches this check, but only 1 with a non-empty extension
        // opens the transfer login. For example, a value of 2 falls through to
        // normalJudgeEnterPage.
        if ("1".equals(isZdSwitchOn) && !TextUtils.isEmpty(packageExtension)){
            PwdLoginFragment fragment = new PwdLoginFragment();
            fragment.setZd(true);
            fragment.setExtension(packageExtension);
            return fragment;
        }
        //正常sdk主流程
        return normalJudgeEnterPage();
    }

    /**
     * 默认判断跳转android哪个页面
     */
    private static Fragment normalJudgeEnterPage() {
        // Without loaded config, password login is the default entry page.
        if (UserModelUtil.loginConfig == null) {
            return new PwdLoginFragment();
        }
        // The splash page value selects the first page. An unknown or null value fails all three
        // string comparisons and lands on password login, the same page as page_userp_login.
        if ("page_userp_reg".equals(UserModelUtil.loginConfig.getPageConfig().getSplash_page())) {
            return new AccountRegisterFragment();
        } else if ("page_mob_reg".equals(UserModelUtil.loginConfig.getPageConfig().getSplash_page())) {
            return new PhoneLoginFragment();
        } else if ("page_userp_login".equals(UserModelUtil.loginConfig.getPageConfig().getSplash_page())) {
            return new PwdLoginFragment();
        } else {
            return new PwdLoginFragment();
        }

    }

    /**
     * 切换账号判断跳转android哪个页面
     */
    public static Fragment switchJudgeEnterPage() {
        // Same fallback as normalJudgeEnterPage, so switching accounts before config loads opens
        // password login.
        if (UserModelUtil.loginConfig == null) {
            return new PwdLoginFragment();
        }
        // Keyed by the quick-login button target rather than the splash page. Unknown or null
        // values give password login.
        if ("page_userp_reg".equals(UserModelUtil.loginConfig.getPageConfig().getQuickLogin_btnLogin_t())) {
            return new AccountRegisterFragment();
        } else if ("page_mob_reg".equals(UserModelUtil.loginConfig.getPageConfig().getQuickLogin_btnLogin_t())) {
            return new PhoneLoginFragment();
        } else if ("page_userp_login".equals(UserModelUtil.loginConfig.getPageConfig().getQuickLogin_btnLogin_t())) {
            return new PwdLoginFragment();
        } else {
            return new PwdLoginFragment();
        }
    }

    /**
     * 其他账号登录判断跳转android哪个页面
     */
    public static Fragment otherLoginPage() {
        // Same default when config is missing.
        if (UserModelUtil.loginConfig == null) {
            return new PwdLoginFragment();
        }
        // Keyed by the target of the registration page's login button; the mapping of values to
        // pages matches the two methods above.
        if ("page_userp_reg".equals(UserModelUtil.loginConfig.getPageConfig().getUserpReg_btnLogin_t())) {
            return new AccountRegisterFragment();
        } else if ("page_mob_reg".equals(UserModelUtil.loginConfig.getPageConfig().getUserpReg_btnLogin_t())) {
            return new PhoneLoginFragment();
        } else if ("page_userp_login".equals(UserModelUtil.loginConfig.getPageConfig().getUserpReg_btnLogin_t())) {
            return new PwdLoginFragment();
        } else {
            return new PwdLoginFragment();
        }
    }

    /**
     * 默认公共参数
     *
     * @return 参数
     */
    public static JSONObject commonParams() {
        // A new object is built on every call, so callers can add or overwrite fields without
        // affecting other requests.
        JSONObject requestParams = new JSONObject();
        requestParams.put("deviceId", PUBSDK.getDeviceId());
        requestParams.put("deviceEnv", PUBSDK.getDeviceEnv());
        // platform and os are both sent as the number 2.
        requestParams.put("platform", 2);
        // The app version comes from the collected device info, while both SDK versions come from
        // the develop params.
        requestParams.put("appVersion", DeviceInfoUtil.getInstance().getAllDeviceInfo().getString("app_version"));
        requestParams.put("cpsdkVersion", SDKDevelopParams.getInstance().getStringTargetInfo("cp_sdk_version_code"));
        requestParams.put("pubsdkVersion", SDKDevelopParams.getInstance().getStringTargetInfo("pub_sdk_version_code"));
        requestParams.put("os", 2);
        requestParams.put("projectId", PUBConfigManager.getInstance().getProjectId());
        requestParams.put("subgameId", PUBConfigManager.getInstance().getSubgameId());
        requestParams.put("channelId", PUBConfigManager.getInstance().getChannelId());
        requestParams.put("adId", PUBConfigManager.getInstance().getAdId());
        // The token is added only once the platform has user params, so requests made before any
        // login carry no pubsdkToken unless the caller supplies one.
        if (PUBSDKPlatform.getInstance().getPUBUserParams() != null) {
            requestParams.put("pubsdkToken", PUBSDKPlatform.getInstance().getPUBUserParams().getPubsdkToken());
        }
        return requestParams;
    }

    /**
     * 处理登录返回的数据
     */
    public static String handleLoginData(String object) {
        // Server keys are renamed into the stored shape, for example pubsdkToken becomes pubToken
        // and realAuthResult becomes isRealAuth. handleRealName, handleBindPhone and sendCode read
        // only these renamed keys, and fields missing from the response are stored as null.
        JSONObject result = JSONObject.parseObject(object);
        JSONObject loginInfo = new JSONObject();
        loginInfo.put("pubToken", result.get("pubsdkToken"));
        loginInfo.put("pubAccountId", result.get("pubsdkAccountId"));
        loginInfo.put("pubAccountName", result.get("pubsdkAccountName"));
        loginInfo.put("isRealAuth", result.get("realAuthResult"));
        loginInfo.put("leftTime", result.get("leftTime"));
        loginInfo.put("isNewUser", result.get("isNewUser"));
        loginInfo.put("isSetPw", result.get("isSetPw"));
        loginInfo.put("isBind", result.get("isBind"));
        loginInfo.put("bindMobile", result.get("bindMobile"));
        loginInfo.put("loginType", result.get("loginType"));
        loginInfo.put("respCode", result.get("respCode"));
        loginInfo.put("deleteStatus", result.get("deleteStatus"));
        loginInfo.put("deleteEndTime", result.get("deleteEndTime"));
        // The account id also goes into the GLog reporter and the device info, so later reports
        // carry it. For GLog, String.valueOf turns a missing id into the text null.
        JSONObject devices = new JSONObject();
        devices.put("pubsdk_account_id", result.get("pubsdkAccountId"));
        GLog.getInstance().setPubsdkAccountId(String.valueOf(result.get("pubsdkAccountId")));
        DeviceInfoUtil.getInstance().setDeviceInfo(devices);

        String userInfo = loginInfo.toJSONString();
        // The reshaped JSON becomes the latest result in memory and is persisted through saveData
        // before it is returned, so callers can pass the return value straight to handleRealName.
        tempUserInfo = userInfo;
        TalnerixUserManager.saveData(PUBSDK.getActivity(), userInfo, true);
        return userInfo;
    }

    /**
     * 设置隐私条款确认提示
     *
     * @param confirmPrivacyConfirm 回调
     */
    public static void addConfirmPrivacyInter(ConfirmPrivacyInter confirmPrivacyConfirm) {
        // No duplicate check is made before adding.
        confirmPrivacyInters.add(confirmPrivacyConfirm);
    }

    /**
     * 移除隐私条款确认提示
     *
     * @param confirmPrivacyInter 回调
     */
    public static void removeConfirmPrivacyInter(ConfirmPrivacyInter confirmPrivacyInter) {
        // Removes only the first matching entry; a listener that was never added leaves the list
        // unchanged.
        confirmPrivacyInters.remove(confirmPrivacyInter);
    }

    /**
     * 移除隐私条款确认提示
     */
    public static void removeAllConfirmPrivacyInter() {
        // Drops every listener; a later notifyConfirmPrivacy then does nothing.
        confirmPrivacyInters.clear();
    }

    /**
     * 隐私条款确认提示回调
     */
    public static void notifyConfirmPrivacy() {
        // Listeners are called on the caller's thread in the order they were added. The list is
        // not cleared afterwards, so listeners stay registered until removed.
        for (ConfirmPrivacyInter p : confirmPrivacyInters) {
            p.onConfirm();
        }
    }

    /**
     * 登录实名、绑定手机
     *
     * @param object  登录状态
     * @param logStep 日志标志
     */
    public static void handleRealName(FragmentActivity activity, String object, String logStep) {
        //跳转到实名认证、绑定手机.记录一下当前的账号信息
        LoginUtil.tempUserInfo = object;
        // The object is kept in memory and persisted before any page opens, so the next page, and
        // sendCode, can read the token from tempUserInfo.
        TalnerixUserManager.saveData(PUBSDK.getActivity(), object, true);
        JSONObject result = JSONObject.parseObject(object);
        // A pending deletion takes priority over the real-name and phone checks. String.valueOf
        // lets both a numeric 1 and the string "1" match.
        if ("1".equals(String.valueOf(result.get("deleteStatus")))) {
            String deleteEndTime = String.valueOf(result.get("deleteEndTime"));
            CancelDeleteAccountFragment fragment = new CancelDeleteAccountFragment();
            Bundle bundle = new Bundle();
            // The cancel page gets the log step, the token and the deletion end time;
            // String.valueOf turns a missing end time into the text null.
            bundle.putString("step", logStep);
            bundle.putString("pubToken", result.getString("pubToken"));
            bundle.putString("deleteEndTime", deleteEndTime);
            fragment.setArguments(bundle);
            FragmentManagerUtil.getInstance().openFragment(activity, fragment);
            return;
        }
        String loginType = String.valueOf(result.get("loginType"));
        //认证结果：0、3 需实名认证，2 审核中
        int realAuthResult = result.getIntValue("isRealAuth");
        // getBooleanValue gives false for a missing field, so an absent isBind counts as unbound.
        boolean isBind = result.getBooleanValue("isBind");
        if (realAuthResult == 3 || realAuthResult == 0) {
            RealNameFragment fragment = new RealNameFragment();
            Bundle bundle = new Bundle();
            bundle.putString("step", logStep);
            fragment.setArguments(bundle);
            FragmentManagerUtil.getInstance().openFragment(activity, fragment);
        } else {
            // Any value other than 0, 2 or 3 counts as verified and goes straight to
            // handleBindPhone.
            if (realAuthResult == 2) {
                boolean isRequired = false;
                // Without login config, binding is never required, so a pending review always ends
                // at the tip below.
                if (UserModelUtil.loginConfig != null && UserModelUtil.loginConfig.getLogin() != null) {
                    isRequired = UserModelUtil.loginConfig.getLogin().isBindMobilePage();
                }
                // While the review is pending, only loginType "3" with a required, unbound phone
                // goes on. handleBindPhone repeats the same check, so it opens the bind page rather
                // than reporting success.
                if ("3".equals(loginType) && isRequired && !isBind) {
                    handleBindPhone(activity, object, logStep);
                    return;
                }
                //认证中
                CnFcmManager.getInstance().showTips(3, "实名信息审核中，暂时无法登录");
                return;
            }
            //已实名认证
            handleBindPhone(activity, object, logStep);
        }
    }

    /**
     * 绑定手机判断，无需绑定时回调登录成功
     *
     * @param object  登录状态
     * @param logStep 日志标志
     */
    public static void handleBindPhone(FragmentActivity activity, String object, String logStep) {
        LoginUtil.tempUserInfo = object;
        // Stored again here because handleBindPhone is also reachable without handleRealName, and
        // the bind page relies on the same saved state.
        TalnerixUserManager.saveData(PUBSDK.getActivity(), object, true);
        boolean isRequired = false;
        // Without login config, isRequired stays false and the login succeeds directly.
        if (UserModelUtil.loginConfig != null && UserModelUtil.loginConfig.getLogin() != null) {
            isRequired = UserModelUtil.loginConfig.getLogin().isBindMobilePage();
        }
        JSONObject result = JSONObject.parseObject(object);
        boolean isBind = result.getBooleanValue("isBind");
        // The bind page is opened only when config requires binding and the response does not
        // report a bound phone.
        if (isRequired && !isBind) {
            BindPhoneFragment fragment = new BindPhoneFragment();
            Bundle bundle = new Bundle();
            bundle.putString("step", logStep);
            fragment.setArguments(bundle);
            FragmentManagerUtil.getInstance().openFragment(activity, fragment);

        } else {
            //行为日志上报
            GLog.getInstance().statisticBehaviorEvent(logStep);
            //回调登录成功
            LoginManager.getInstance().LoginSucc(PUBSDK.getActivity(), object);
            // The login activity is closed only after LoginSucc has been called, and only if it is
            // still running; a null activity is skipped.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
