/*
 * Wraps the phone-number verification SDK (JVerificationInterface) behind a singleton that first
 * initializes the SDK and then runs a one-tap login page. init checks that the network supports
 * verification, initializes the SDK and, on code 8000, reports success and starts a pre-login
 * fetch. login registers portrait and landscape page styles built from the two privacy URLs, then
 * starts the login flow. The SDK's result codes are mapped onto the OneKeyLoginCallback as
 * success, cancel or failure. The SDK holds the init and UI state between calls, so init is meant
 * to run before login.
 */
package com.talnerix.pubsdk.thirdsdk.onelogin.jguang;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.thirdsdk.onelogin.callback.OneKeyInitCallback;
import com.talnerix.pubsdk.thirdsdk.onelogin.callback.OneKeyLoginCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A process-wide singleton with no fields of its own; all state lives in the static SDK interface
 * it calls.
 */
public class JGuangServer {
    private static final String TAG = JGuangServer.class.getName();
    /**
     * Volatile so that a thread taking the unsynchronized fast path in getInstance never sees a
     * partly constructed instance.
     */
    private static volatile JGuangServer instance;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the first check from each creating one.
     */
    public static JGuangServer getInstance() {
        if (instance == null) {
            synchronized (JGuangServer.class) {
                if (instance == null) {
                    instance = new JGuangServer();
                }
            }
        }
        return instance;
    }

    /**
     * Converts dp to pixels with rounding to nearest, e.g. 40dp at density 2.75 gives 110 + 0.5 =
     * 110.5, truncated to 110; if reading the display metrics throws, the dp value is returned
     * unscaled.
     */
    private int dp2Pix(Context context, float dp) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dp;
        }
        return (int) (dp * density + 0.5f);
    }

    /**
     * Builds the portrait page style; when isFinish is false nothing is set, so the returned
     * config carries only the builder's defaults, while login always passes true.
     */
    private JVerifyUIConfig getPortraitConfig(final Activity context, boolean isFinish, String url, String sdkUrl, final OneKeyLoginCallback callback) {
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();
        // titleBar左侧按钮
        ImageView leftImg = new ImageView(context);
        leftImg.setImageResource(ResUtils.getIdentifier(context,"icon_switch_img", "drawable"));
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(dp2Pix(context.getApplicationContext(),40),dp2Pix(context.getApplicationContext(),40));
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ImageView rightImg = new ImageView(context);
        rightImg.setImageResource(ResUtils.getIdentifier(context,"icon_switch_img", "drawable"));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(dp2Pix(context.getApplicationContext(),40),dp2Pix(context.getApplicationContext(),40));
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        //登录加载框
        ImageView loadImg = new ImageView(context.getApplicationContext());
        loadImg.setImageResource(ResUtils.getIdentifier(context,"umcsdk_load_dot_white", "drawable"));
        RelativeLayout.LayoutParams loadRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        loadRL.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadImg.setLayoutParams(loadRL);
        Animation loadAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), ResUtils.getIdentifier(context,"umcsdk_anim_loading", "anim"));

        // Each agreement is added only when its URL is non-empty; null and "" are both skipped, so
        // the list may hold zero, one or two entries, always the user agreement before the privacy
        // agreement.
        List<PrivacyBean> privacyBeanList = new ArrayList<PrivacyBean>();
        if (!TextUtils.isEmpty(url)){
            privacyBeanList.add(new PrivacyBean("《用户协议》", url, ""));
        }
        if (!TextUtils.isEmpty(sdkUrl)){
            privacyBeanList.add(new PrivacyBean("《隐私协议》", sdkUrl, ""));
        }
        if (isFinish) {
            // Margins go through dp2Pix so that they scale with screen density, unlike the literal
            // pixel margins on the close button.
            leftParams.setMargins(dp2Pix(context, 100), dp2Pix(context,250), 0, 0);
            leftImg.setLayoutParams(leftParams);
            rightParams.setMargins(0, dp2Pix(context,250), dp2Pix(context,100), 0);
            rightImg.setLayoutParams(rightParams);
            //自定义关闭按钮
            ImageButton imgbtn = new ImageButton(context.getApplicationContext());
            imgbtn.setImageResource(ResUtils.getIdentifier(context,"umcsdk_return_bg", "drawable"));
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutParams.setMargins(10, 10, 30, 10);
            imgbtn.setBackgroundColor(Color.TRANSPARENT);
            imgbtn.setLayoutParams(mLayoutParams);
            // 手机登录自定义布局
            TextView authLoginView = new TextView(context);
            authLoginView.setGravity(Gravity.CENTER);
            authLoginView.setText("其他方式登录");
            authLoginView.setTextSize(12);
            // Color.parseColor throws IllegalArgumentException if the shared color string is not a
            // valid color, which would abort building the whole config.
            authLoginView.setTextColor(Color.parseColor(ResUtils.mainColor));
            RelativeLayout.LayoutParams customLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin of 262dp is converted to pixels here, so this row sits at a
            // density-dependent distance from the top of the page.
            customLP.setMargins(0,dp2Pix(context, 262),0,0);
            authLoginView.setPadding(20,0,20,0);
            customLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            authLoginView.setLayoutParams(customLP);
            // The Y offsets rise from logo (35) to number (115), slogan (145), button (174) and
            // privacy row (226), stacking those parts top to bottom in that order; the image paths
            // are resource names, not file paths.
            uiConfigBuilder.setAuthBGImgPath("universal_sdk_pic_page_big_bg")
                    .setNavColor(0xff0086d0)
                    .setNavText("登录")
                    .setNavTextColor(Color.WHITE)
                    .setNavReturnImgPath("umcsdk_return_bg") //图标
                    .setLogoWidth(156)
                    .setLogoHeight(40)
                    .setLogoHidden(false)
                    .setLogBtnTextSize(12)
                    .setNumberColor(Color.parseColor(ResUtils.normalTextColor))
                    .setLogBtnText("本机号码一键登录")
                    .setSloganTextSize(10)
                    .setLogBtnTextColor(Color.parseColor(ResUtils.btnTextColor))
                    .setLogBtnImgPath("universal_sdk_pic_big_btn_bg")
                    .setPrivacyNameAndUrlBeanList(privacyBeanList)
                    .setAppPrivacyColor(Color.parseColor(ResUtils.normalTextColor), Color.parseColor(ResUtils.mainColor))
                    .setPrivacyCheckboxSize(14)
                    .setPrivacyTextSize(10)
                    .setPrivacyMarginL(12)
                    .setPrivacyMarginR(8)
                    .setUncheckedImgPath("universal_sdk_pic_register_uncheck")
                    .setCheckedImgPath("universal_sdk_pic_register_check")
                    .setSloganTextColor(Color.parseColor(ResUtils.secondTextColor))
                    .setLogoOffsetY(35)
                    .setLogoImgPath("umcsdk_login_icon")
                    .setNumFieldOffsetY(115)
                    .setSloganOffsetY(145)
                    .setLogBtnOffsetY(174)
                    .setLogBtnWidth(275)
                    .setLogBtnHeight(36)
                    .setNumberSize(18)
                    .setPrivacyState(false) // 是否自动勾选
                    .setNavTransparent(false)
                    .setPrivacyTopOffsetY(226)
                    .setNeedCloseAnim(true)
                    .setNeedStartAnim(true)
                    .setDialogTheme(315,306,0,0,false)
                    .setLoadingView(loadImg,loadAnimation)
                    .enableHintToast(true, Toast.makeText(context.getApplicationContext(),"请先查看并勾选隐私协议后再使用",Toast.LENGTH_SHORT))
                    .addCustomView(authLoginView, true, new JVerifyUIClickCallback() {
                        @Override
                        public void onClicked(Context context, View view) {
                        }
                    });
        }
        return uiConfigBuilder.build();
    }
    /**
     * Landscape counterpart of getPortraitConfig with the same privacy list and layout offsets,
     * but a larger 195x50 logo and no loading view, open and close animation flags, privacy
     * default state or navigation transparency settings.
     */
    private JVerifyUIConfig getLandscapeConfig(final Activity context, boolean isFinish, String url, String sdkUrl, final OneKeyLoginCallback callback) {
        JVerifyUIConfig.Builder uiConfigBuilder = new JVerifyUIConfig.Builder();
        List<PrivacyBean> privacyBeanList = new ArrayList<PrivacyBean>();
        if (!TextUtils.isEmpty(url)){
            privacyBeanList.add(new PrivacyBean("《用户协议》", url, ""));
        }
        if (!TextUtils.isEmpty(sdkUrl)){
            privacyBeanList.add(new PrivacyBean("《隐私协议》", sdkUrl, ""));
        }
        // As in portrait, a false isFinish yields a config with nothing set.
        if (isFinish) {
            //自定义关闭按钮
            ImageButton imgbtn = new ImageButton(context.getApplicationContext());
            imgbtn.setImageResource(ResUtils.getIdentifier(context,"umcsdk_return_bg", "drawable"));
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLayoutParams.setMargins(10, 10, 30, 10);
            imgbtn.setBackgroundColor(Color.TRANSPARENT);
            imgbtn.setLayoutParams(mLayoutParams);

            // 自定义布局
            TextView authLoginView = new TextView(context);
            authLoginView.setGravity(Gravity.CENTER);
            authLoginView.setText("其他方式登录");
            authLoginView.setTextSize(12);
            authLoginView.setTextColor(Color.parseColor(ResUtils.mainColor));
            RelativeLayout.LayoutParams customLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            customLP.setMargins(0,dp2Pix(context, 262),0,0);
            authLoginView.setPadding(20,0,20,0);
            customLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            authLoginView.setLayoutParams(customLP);

            uiConfigBuilder.setAuthBGImgPath("universal_sdk_pic_page_big_bg")
                    .setNavColor(0xff0086d0)
                    .setNavText("登录")
                    .setNavTextColor(Color.WHITE)
                    .setNavReturnImgPath("umcsdk_return_bg") //图标
                    .setLogoWidth(195)
                    .setLogoHeight(50)
                    .setLogoHidden(false)
                    .setLogBtnTextSize(12)
                    .setNumberColor(Color.parseColor(ResUtils.normalTextColor))
                    .setLogBtnText("本机号码一键登录")
                    .setSloganTextSize(10)
                    .setLogBtnTextColor(Color.parseColor(ResUtils.btnTextColor))
                    .setLogBtnImgPath("universal_sdk_pic_big_btn_bg")
                    .setPrivacyNameAndUrlBeanList(privacyBeanList)
                    .setAppPrivacyColor(Color.parseColor(ResUtils.normalTextColor), Color.parseColor(ResUtils.mainColor))
                    .setPrivacyCheckboxSize(14)
                    .setPrivacyTextSize(10)
                    .setPrivacyMarginL(12)
                    .setPrivacyMarginR(8)
                    .setUncheckedImgPath("universal_sdk_pic_register_uncheck")
                    .setCheckedImgPath("universal_sdk_pic_register_check")
                    .setSloganTextColor(Color.parseColor(ResUtils.secondTextColor))
                    .setLogoOffsetY(35)
                    .setLogoImgPath("umcsdk_login_icon")
                    .setNumFieldOffsetY(115)
                    .setSloganOffsetY(145)
                    .setLogBtnOffsetY(174)
                    .setLogBtnWidth(275)
                    .setLogBtnHeight(36)
                    .setNumberSize(18)
                    .setPrivacyTopOffsetY(226)
                    .setDialogTheme(315,306,0,0,false)
                    .enableHintToast(true, Toast.makeText(context.getApplicationContext(),"请先查看并勾选隐私协议后再使用",Toast.LENGTH_SHORT))
                    .addCustomView(authLoginView, true, new JVerifyUIClickCallback() {
                        @Override
                        public void onClicked(Context context, View view) {
                        }
                    });
        }
        return uiConfigBuilder.build();
    }

    /**
     * Both configs are rebuilt on every call and handed to the SDK together, portrait first and
     * landscape second, so the SDK can use whichever matches the screen orientation.
     */
    private void setUIConfig(final Activity context, boolean isFinish, String userProtocolUrl, String sdkProtocolUrl,OneKeyLoginCallback callback) {
        JVerificationInterface.setCustomUIWithConfig(getPortraitConfig(context, isFinish,userProtocolUrl,sdkProtocolUrl,callback), getLandscapeConfig(context, isFinish,userProtocolUrl,sdkProtocolUrl,callback));
    }

    /**
     * Reports failure through the callback and returns without touching the SDK when verification
     * is unavailable; otherwise the callback fires once, asynchronously, from the init result.
     */
    public void init(final Activity context,final OneKeyInitCallback callback){
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(context.getApplicationContext());
        if(!verifyEnable){
            Logger.d(TAG,"当前网络环境不支持认证");
            callback.initFailed("当前网络环境不支持认证");
            return;
        }
        // Debug mode is switched off before init so the SDK's own debug logging stays off for the
        // session.
        JVerificationInterface.setDebugMode(false);
        // Init runs on the application context with a 5000 ms timeout; the result arrives in
        // onResult rather than as a return value.
        JVerificationInterface.init(context.getApplicationContext(), 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String content) {
                Logger.d(TAG,"code = " + code +" msg = " + content);
                // Only code 8000 counts as success; any other code passes the SDK's message text
                // straight to initFailed.
                if (8000 == code) {
                    // initSuccess is called before the pre-login is started, so the caller learns
                    // of success without waiting for the pre-login result, which is only logged.
                    callback.initSuccess();
                    JVerificationInterface.preLogin(context.getApplicationContext(), 5000, new PreLoginListener() {
                        @Override
                        public void onResult(int code, String message, JSONObject jsonObject) {
                            Logger.d(TAG,"预取号结果[" + code + "]message=" + message);
                        }
                    });
                    new JVerifyUIConfig.Builder().setDialogTheme(410, 390, 0, 0, false);
                }else {
                    callback.initFailed(content);
                }
            }
        });
    }
    public void login(final Activity context, String userProtocolUrl, String sdkProtocolUrl, final OneKeyLoginCallback callback) {
        // The page style must be registered before loginAuth opens the page, so it is set first on
        // each login, using the caller's current privacy URLs.
        setUIConfig(context, true,userProtocolUrl,sdkProtocolUrl,callback);
        // The init state is only logged; loginAuth is called whether or not init succeeded, and
        // any failure then arrives through the VerifyListener as a non-6000, non-6002 code.
        boolean isSuccess = JVerificationInterface.isInitSuccess();
        Logger.d(TAG,"isSuccess  -- " + isSuccess);
        LoginSettings settings = new LoginSettings();
        // Auto-finish lets the SDK close the login page itself once a result is produced; the
        // timeout is 10 * 1000 = 10000 ms.
        settings.setAutoFinish(true);
        settings.setTimeout(10*1000);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });
        // The activity itself, not the application context, is passed here because loginAuth shows
        // a page on top of it.
        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator, JSONObject jsonObject) {
                // Code 6000 passes the SDK's content string to loginSuccess, 6002 maps to
                // loginCancel and every other code maps to loginFailed, each getting the content
                // string unchanged.
                if(6000 == code){
                    Logger.d(TAG,"code=" + code + " ,operator=" + operator);
                    callback.loginSuccess(content);
                }else if(6002 == code){
                    callback.loginCancel(content);
                } else{
                    callback.loginFailed(content);
                    Logger.d(TAG,"code=" + code + ", message=" + content);
                }
            }
        });
    }
}
