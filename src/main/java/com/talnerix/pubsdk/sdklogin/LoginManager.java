/*
 * Singleton that runs the SDK's login flows. It reports login results to the host's dispatcher
 * callback, with an anti-addiction check first. It sets up and starts one-key login by calling
 * into a third-party class through reflection. It opens web-based login pages by building a URL
 * and handing it to BarleySDK.invokeActivitySide on the UI thread. The callback stored by
 * loginWithOnekey is the one the three Onekey result methods use, so loginWithOnekey must run
 * before any result arrives. initWithOnekey does nothing until setSdkInitStatus(true) has been
 * called, and after its first real run it never repeats.
 */
package com.talnerix.pubsdk.sdklogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.pubsdk.base.callback.XDispatcherCallback;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.InvokeExtraMethod;
import com.talnerix.pubsdk.realname.CnFcmManager;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdkapi.plugin.PUBUser;
import com.talnerix.pubsdk.sdklogin.login.LoginActivity;
import com.talnerix.pubsdk.sdklogin.login.model.Agreement;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.alibaba.fastjson.JSONObject;

public class LoginManager {
    public static LoginManager instance;
    /**
     * Set by loginWithOnekey. OnekeyLoginCancel, OnekeyLoginFailed and OnekeyLoginSuccess forward
     * to it.
     */
    private LoginOneCallback callback;
    public interface LoginOneCallback{
        void loginSucc(Object obj);
        void loginFailed(String msg);
        void loginCancel(String msg);
    }
    /**
     * Written only through setOnekeyLoginInit from outside this class and read back through
     * getOnekeyLoginInit; nothing here branches on it.
     */
    private boolean onekeyLoginInit=false;
    /**
     * Becomes true just before the reflective init call in initWithOnekey, so later calls skip it
     * even if that call failed.
     */
    private boolean hasInit;
    /**
     * Must be true for initWithOnekey to go ahead; it is set through setSdkInitStatus.
     */
    private boolean sdkInitStatus;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both passed the first check from each building an instance.
     */
    public static LoginManager getInstance(){
        if(null==instance){
            synchronized (LoginManager.class){
                if(null==instance){
                    instance=new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parses data as JSON. With isRealAuth 1 and leftTime 0, it shows tip type 2 and never reports
     * the login. With isRealAuth 1 and leftTime above 0, it reports success and starts the
     * anti-addiction count; for example {"isRealAuth":1,"leftTime":3600} gives onFinished(1, data)
     * and then setFCMCount(3600). Any other case falls through to a plain success report.
     */
    public void LoginSucc(Activity activity, final String data) {
        Logger.d("LoginSucc",data);
        JSONObject jsonObject = JSONObject.parseObject(data);
        if(jsonObject.getIntValue("isRealAuth")==1){
            Logger.d("LoginSucc","isRealAuth == 1");
            long leftTime = jsonObject.getLong("leftTime");
            // No time left means the login is blocked: the host callback is not called for this
            // case.
            if(leftTime==0){
                Logger.d("LoginSucc","isRealAuth == 0");
                CnFcmManager.getInstance().showTips(2, "");
                return;
            } else if(leftTime > 0){
                Logger.d("LoginSucc","isRealAuth > 0");
                // The callback is queued on the host activity's UI thread while setFCMCount runs
                // right away on the calling thread, so the count can start before the host hears
                // of the login.
                BarleySDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XDispatcherCallback callBack = BarleySDK.getInstance().getCallBack();
                        if (callBack != null) {
                            Logger.d("LoginSucc","callBack != null");
                            Logger.d("LoginSucc","XConstants.RESULT_CODE_OK");
                            callBack.onFinished(1, data);
                        }
                    }
                });
                // 启动防沉迷
                CnFcmManager.getInstance().setFCMCount(leftTime);
                return;
            }
        }
        // Reached when isRealAuth is not 1, or when leftTime is negative.
        Logger.d("LoginSucc","--XConstants.RESULT_CODE_OK");
        BarleySDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XDispatcherCallback callBack = BarleySDK.getInstance().getCallBack();
                if (callBack != null) {
                    callBack.onFinished(1, data);
                }
            }
        });
    }

    public void OnekeyLoginCancel(Activity activity, String data) {
        Logger.d("接收到一键登录结果为取消--"+data);
        callback.loginCancel(data);
    }

    public void OnekeyLoginFailed(Activity activity, String data) {
        Logger.d("接收到一键登录结果为失败"+data);
        callback.loginFailed(data);
    }

    public void OnekeyLoginSuccess(Activity activity, String data) {
        Logger.d("接收到一键登录结果，现在拿去pub进行校验"+data);
        callback.loginSucc(data);
    }

    public boolean getOnekeyLoginInit(){
        return onekeyLoginInit;
    }

    /**
     * The Boolean is unboxed into the primitive field.
     */
    public void setOnekeyLoginInit(Boolean isInit) {
        Logger.d("接收到一键登录初始化结果，"+isInit);
        this.onekeyLoginInit = isInit;
    }

    /**
     * Returns at once when SDKBaseUtils reports the device as an emulator ("1"). Otherwise it
     * needs all three of: the client config enabling one-key login, sdkInitStatus true, and
     * hasInit still false.
     */
    public void initWithOnekey(){
        if("1".equals(SDKBaseUtils.getInstance().isEmulator())) return;
        JSONObject clientInit = BarleySDK.getInstance().getClientInit();
        boolean openOnekeyLogin = isOpenOnekeyLogin(clientInit);
        Logger.i("isOpenOnekeyLogin:"+openOnekeyLogin+",sdkInitStatus:"+sdkInitStatus+",hasInit:"+hasInit);
        if(openOnekeyLogin&&sdkInitStatus&&!hasInit){
            Logger.i("initWithOnekey:true");
            hasInit=true;
            InvokeExtraMethod.inputInstanceMethod(
                    "com.talnerix.pubsdk.thirdsdk.onelogin.OneKeyLogin", "JGuangInit",
                    BarleySDK.getInstance().getActivity());
        }
    }

    /**
     * Returns true only when loginOne.enabled is true and loginOne.ocCode equals "urora". For
     * example {"loginOne":{"enabled":true,"ocCode":"urora"}} gives true, and enabled false gives
     * false. Any exception, such as a null json, is logged and turns into false.
     */
    public boolean isOpenOnekeyLogin(JSONObject json){
        try {
            if(json.containsKey("loginOne")&&json.getJSONObject("loginOne").containsKey("enabled")){
                JSONObject loginOne=json.getJSONObject("loginOne");
                if(loginOne.getBoolean("enabled")){
                    String ocCode = loginOne.getString("ocCode");
                    return "urora".equals(ocCode);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Makes the same loginOne check as isOpenOnekeyLogin, but only when no last-login record is
     * stored. It therefore returns true only before the first login, and false for a missing
     * client config or on any exception.
     */
    public boolean isLoginOneWayFirstOpen(){
        try {
            if(null == TalnerixUserManager.getLastLoginBean(BarleySDK.getInstance().getActivity())){
                if(null == BarleySDK.getInstance().getClientInit()){
                    return false;
                }
                if(BarleySDK.getInstance().getClientInit().containsKey("loginOne")&&BarleySDK.getInstance().getClientInit().getJSONObject("loginOne").containsKey("enabled")){
                    if(BarleySDK.getInstance().getClientInit().getJSONObject("loginOne").getBoolean("enabled")){

                        String ocCode = BarleySDK.getInstance().getClientInit().getJSONObject("loginOne")
                                .getString("ocCode");

                        if("urora".equals(ocCode)){
                            return true;
                        }else {
                            return false;
                        }
                    }else {
                        return false;
                    }
                }else {
                    return false;
                }
            }else{
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the callback, then resolves userUrl and hideUrl. Each one comes first from
     * UserModelUtil.loginConfig's agreement. If that is empty, it comes from the switch config's
     * agreement object. If that is still empty, it becomes "", so the reflective JGuangLogin call
     * never gets null for either URL.
     */
    public void loginWithOnekey(LoginOneCallback callback){
        this.callback=callback;

        String userUrl="";
        String hideUrl="";
        if(UserModelUtil.loginConfig!=null){
            Agreement agreement = UserModelUtil.loginConfig.getAgreement();
            if(agreement!=null){
                userUrl=agreement.getUserUrl();
                hideUrl = agreement.getHideUrl();
            }

        }
        // The switch config is parsed again for each URL that is still empty after loginConfig.
        if(TextUtils.isEmpty(userUrl)){
            userUrl=JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("userUrl");
        }
        if(TextUtils.isEmpty(hideUrl)){
            hideUrl=JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("hideUrl");
        }
        if(TextUtils.isEmpty(userUrl)) {
            userUrl="";
        }
        if(TextUtils.isEmpty(hideUrl)) {
            hideUrl="";
        }

        InvokeExtraMethod.inputInstanceMethod("com.talnerix.pubsdk.thirdsdk.onelogin.OneKeyLogin", "JGuangLogin",    BarleySDK.getInstance().getActivity(),userUrl,hideUrl);
    }


    /**
     * Opens the native LoginActivity from the host activity, in place of the web-based pages that
     * the pt* methods open.
     */
    public void login(){
        BarleySDK.getInstance().getActivity().startActivity(new Intent(BarleySDK.getInstance().getActivity(),LoginActivity.class));
    }

    /**
     * Each pt* method below builds the login URL for one TalnerixUserManager action constant and
     * opens it through toSide.
     */
    public void ptAtoAttr() {
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.AtoAttr);
        toSide(url);
    }

    public void ptCustomLogin() {
        Logger.d("LoginManager", "ptCustomLogin");
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.CustomLogin);
        toSide(url);
    }

    public void ptCustomReg() {
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.CustomReg);
        toSide(url);
    }

    public void ptEmailLogin() {
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.EmailLogin);
        toSide(url);
    }

    public void ptEmailReg() {
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.EmailReg);
        toSide(url);
    }

    public void ptErrorLogin() {
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.ErrorLogin);
        toSide(url);
    }

    public void ptGameSwitchAccount() {
        Logger.d("LoginManager", "ptGameSwitchAccount");
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.GameSwitchAccount);
        toSide(url);
    }

    public void ptGuestBind() {
        Logger.d("LoginManager", "ptGuestBind");
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.GuestBind);
        toSide(url);
    }

    public void ptMobileLogin() {
        Logger.d("LoginManager", "ptMobileLogin");
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.MobileLogin);
        toSide(url);
    }

    public void ptMobileReg() {
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.MobileReg);
        toSide(url);
    }

    public void ptNormalLogin() {
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.NormalLogin);
        toSide(url);
    }

    /**
     * The raw kv string goes straight to buildLoginUrlWithKV instead of an action constant.
     */
    public void ptNormalLoginWithKV(String kv) {
        String url = TalnerixUserManager.buildLoginUrlWithKV(kv);
        Logger.i("actionCode,url:"+url);
        toSide(url);
    }

    public void ptPasswordRest() {
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.PasswordRest);
        toSide(url);
    }

    public void ptRealnameReg() {
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.RealNameReg);
        toSide(url);
    }

    public void ptSwitchAccount() {
        Logger.d("LoginManager", "ptSwitchAccount");
        String url = TalnerixUserManager.buildLoginUrl(TalnerixUserManager.SwitchAccount);
        toSide(url);
    }

    /**
     * The logout check comes first: a logged-out user goes to SwitchAccount even when a last login
     * is stored. A stored last login leads to GameSwitchAccount, and no record leads to
     * NormalLogin.
     */
    public void switchLogin() {
        String lastLoginBean = TalnerixUserManager.getLastLoginBean(BarleySDK.getInstance().getActivity());
        if (PUBUser.getInstance().isUserLogout()) {
            ptSwitchAccount();
        } else if (lastLoginBean != null) {
            ptGameSwitchAccount();
        } else {
            ptNormalLogin();
        }
    }

    /**
     * Posts to the UI thread and passes the URL as the "tagUrl" extra, along with the host's
     * dispatcher callback, to BarleySDK.invokeActivitySide.
     */
    public void toSide(final String targetUrl) {
        Logger.i("targetUrl:"+targetUrl);
        BarleySDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("tagUrl", targetUrl);
                BarleySDK.getInstance().invokeActivitySide(BarleySDK.getInstance().getActivity(),
                        intent, BarleySDK.getInstance().getCallBack());
            }
        });
    }

    /**
     * Setting this does not run initWithOnekey again; the caller must invoke initWithOnekey after
     * setting it to true.
     */
    public void setSdkInitStatus(boolean sdkInitStatus) {
        this.sdkInitStatus = sdkInitStatus;
    }
}
