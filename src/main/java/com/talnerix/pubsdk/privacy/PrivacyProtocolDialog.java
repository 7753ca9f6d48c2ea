/*
 * Shows a bottom-anchored, full-screen-styled consent dialog that asks the player to accept the
 * user agreement and privacy policy before the game starts. onCreate inflates the layout, sizes
 * the window and calls initView, which binds the views and then calls initData. initData reads the
 * agreement URLs from the BarleySDK switch config and turns the bracketed titles in the text into
 * tappable links that open PrivacyProtocolMsgDialog. The dialog has two panels: declining swaps to
 * a second confirmation panel, from which the player can return or quit. Accepting pre-initialises
 * the SDK and reports through the callback.
 */
package com.talnerix.pubsdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnerix.pubsdk.base.SDKBaseUtils;
import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.alibaba.fastjson.JSONObject;

public class PrivacyProtocolDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives onConform when the player accepts. It is not null-checked before use, so it must be
     * non-null.
     */
    private OnPrivacyProtocolCallback onPrivacyProtocolCallback;

    /**
     * Kept as an Activity because the quit path calls finish() and onCreate reads its
     * WindowManager.
     */
    private Activity mContext;
    private ImageView confirmImg, cancelImg, confirmImg2, cancelImg2;
    /**
     * mYsxy is the consent panel and mSq is the decline-confirmation panel. onClick shows exactly
     * one of them at a time.
     */
    private View mYsxy, mSq;
    private TextView mTvTool, mTvCancel, mTvConform, mTvSqCancel, mTvSqConformagin, mTvSqysxy, mTvPerMiss, mTvWel, mTvsqxytips, title, title2;

    /**
     * Not final because initData either appends the permission header or replaces the whole text.
     * The link offsets used there depend on the fixed prefix that both versions share.
     */
    private String mWel = "在您使用游戏服务前，请您仔细阅读并同意：《用户协议》和《隐私政策》。 \n\n" +
            "为了提供完整的游戏体验，我们会向您申请必要的权限和信息。您可选择同意或拒绝权限申请，如果拒绝可能会导致部分游戏体验异常。";

    private final String mTvSqxy = "不授权同意《用户协议》和《隐私政策》将无法进行游戏。";

    private final String mTvSqexit = "是否确认取消授权并退出游戏。";

    public PrivacyProtocolDialog(Context context, OnPrivacyProtocolCallback onPrivacyProtocolCallback) {
        super(context, ResUtils.getIdentifier(context, "talnerix_universal_sdk_fullscreen_dialog", "style"));

        // 去除Title、状态栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the empty onBackPressed, refusing outside touches means the player can
        // only leave through the buttons.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setCanceledOnTouchOutside(false);

        // The cast throws ClassCastException unless the caller passes an Activity.
        mContext = (Activity) context;
        this.onPrivacyProtocolCallback = onPrivacyProtocolCallback;
    }

    /**
     * Makes the characters from start to end (end exclusive) tappable, and opens the agreement
     * page for url in a message dialog. Taps reach the span only because initData also installs
     * LinkMovementMethod on the TextView.
     */
    private void clickSpan(SpannableStringBuilder spannableStringBuilder, Activity mContext, int start, int end, String url) {
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyDialogManager.showPrivacyProtocolMsgDialog(mContext, url);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }


    private void initData() {

        // The asset file is only a fallback. When the stored "global" value is empty, the bundled
        // JSON with its spaces stripped becomes the switch config. Either way, the URLs below are
        // read from BarleySDK, not from the local variable.
        String config = SPUtil.getInstance().get("global", "");
        if (TextUtils.isEmpty(config)) {
            config = SDKTools.getAssetConfigs(mContext, "talnerix/global.json");
            BarleySDK.getInstance().setSwitchConfig(config.replace(" ", ""));
        }
        // This assumes the config contains an "agreement" object. If it is missing, getJSONObject
        // returns null and getString throws.
        String userUrl = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("userUrl");
        String hideUrl = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("hideUrl");
        // Permission rows are listed only if a permission flag is the string "true". Otherwise the
        // text is replaced by a version without the permission header.
        if (SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true") ||
                SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true")) {
            mWel += "权限和信息包括：\n";
        } else {
            mWel = "在您使用游戏服务前，请您仔细阅读并同意：《用户协议》和《隐私政策》。 \n\n" +
                    "阅读时，您应该特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。\n\n" +
                    "如您已经仔细阅读并同意用户协议、隐私政策，请点击“同意”开始使用我们的服务，如果您对本协议的任何条款有异议，您可以选择“不同意”并退出游戏。";
        }

        //协议
        if (userUrl == null || userUrl.isEmpty()) {
            // With no user-agreement URL, "《用户协议》和" (7 characters) is removed. 《隐私政策》 then moves
            // from 27..33 to 20..26, so only one link is made.
            String replace = mWel.replace("《用户协议》和", "");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(replace);
            // Offsets count UTF-16 chars: indices 0..19 are the fixed lead-in ending in "：", so 《
            // is at 20 and 》 at 25.
            clickSpan(spannableStringBuilder, mContext, 20, 26, hideUrl);
            spannableStringBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //去除下划线
                    ds.setUnderlineText(false);
                    // This span suppresses the underline that ClickableSpan would draw and applies
                    // the SDK main colour instead.
                    ds.setColor(Color.parseColor(ResUtils.mainColor));
                }
            }, 20, 26, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvWel.setMovementMethod(LinkMovementMethod.getInstance());
            mTvWel.setText(spannableStringBuilder);
            // A highlight colour of 0 (transparent) stops the tapped link from flashing a
            // background.
            mTvWel.setHighlightColor(0);
        } else {
            //协议
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mWel);
            // In the two-link text, 《用户协议》 spans 20..26. Then "和" sits at 26, and 《隐私政策》 spans
            // 27..33.
            clickSpan(spannableStringBuilder, mContext, 20, 26, userUrl);
            spannableStringBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //去除下划线
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor(ResUtils.mainColor));
                }
            }, 20, 26, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickSpan(spannableStringBuilder, mContext, 27, 33, hideUrl);
            spannableStringBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //去除下划线
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor(ResUtils.mainColor));
                }
            }, 27, 33, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvWel.setMovementMethod(LinkMovementMethod.getInstance());
            mTvWel.setText(spannableStringBuilder);
            mTvWel.setHighlightColor(0);
        }

        // The same link logic applies to the decline panel's sentence. Here 《用户协议》 sits at 5..11
        // and 《隐私政策》 at 12..18.
        if (userUrl == null || userUrl.isEmpty()) {
            // As in the welcome text, 《用户协议》和 is dropped, so 《隐私政策》 moves up to 5..11.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mTvSqxy.replace("《用户协议》和", ""));
            clickSpan(spannableStringBuilder, mContext, 5, 11, hideUrl);
            spannableStringBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //去除下划线
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor(ResUtils.mainColor));
                }
            }, 5, 11, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSqysxy.setMovementMethod(LinkMovementMethod.getInstance());
            mTvSqysxy.setText(spannableStringBuilder);
            mTvSqysxy.setHighlightColor(0);
        } else {
            //取消权限-协议
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mTvSqxy);
            clickSpan(spannableStringBuilder, mContext, 5, 11, userUrl);
            spannableStringBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //去除下划线
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor(ResUtils.mainColor));
                }
            }, 5, 11, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickSpan(spannableStringBuilder, mContext, 12, 18, hideUrl);
            spannableStringBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //去除下划线
                    ds.setUnderlineText(false);
                    ds.setColor(Color.parseColor(ResUtils.mainColor));
                }
            }, 12, 18, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSqysxy.setMovementMethod(LinkMovementMethod.getInstance());
            mTvSqysxy.setText(spannableStringBuilder);
            mTvSqysxy.setHighlightColor(0);
        }

        //取消权限-是否退出游戏
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mTvSqexit);
        // Indices 4..13 colour "取消授权并退出游戏", stopping before the final "。".
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(ResUtils.mainColor)), 4, 13, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvsqxytips.setText(spannableStringBuilder);

        // These rows are shown separately in mTvPerMiss. If neither flag is "true", the text is
        // empty.
        StringBuilder permissionStringBuilder = new StringBuilder();
        if (SDKDevelopParams.getInstance().getIwX8RequestExternalPermit().equals("true")) {
            permissionStringBuilder.append("存储权限:目的为实现帐号、图片的本地保存与图片分享\n\n");
        }
        if (SDKDevelopParams.getInstance().getIwX8RequestPhonePermit().equals("true")) {
            permissionStringBuilder.append("设备信息：读取Android-ID、IMEI、OAID、硬件序列号的目的为保护帐号安全\n\n");
            permissionStringBuilder.append("电话权限：目的为验证用户身份、实现手机号码登录功能\n");
        }
        mTvPerMiss.setText(permissionStringBuilder.toString());
    }


    /**
     * All four buttons share this dialog as their listener. onClick tells them apart by view id.
     */
    private void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvConform.setOnClickListener(this);
        mTvSqCancel.setOnClickListener(this);
        mTvSqConformagin.setOnClickListener(this);
    }


    /**
     * Resources are looked up by name at runtime, so the layout must define every one of these
     * ids. A missing id leaves the field null, which fails later in initData or initListener.
     */
    private void initView(View view) {
        title = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_ysxy", "id"));
        title2 = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_wxts", "id"));
        confirmImg = view.findViewById(ResUtils.getIdentifier(mContext, "id_img_long_btn_confirm", "id"));
        cancelImg = view.findViewById(ResUtils.getIdentifier(mContext, "id_img_long_btn_cancel", "id"));
        confirmImg2 = view.findViewById(ResUtils.getIdentifier(mContext, "id_img_long_btn_confirm2", "id"));
        cancelImg2 = view.findViewById(ResUtils.getIdentifier(mContext, "id_img_long_btn_cancel2", "id"));
        mTvWel = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_wel", "id"));
        mTvTool = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_tool", "id"));
        mTvPerMiss = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_permissions", "id"));
        mTvCancel = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_cancel", "id"));
        mTvConform = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_conform", "id"));
        mYsxy = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_ysxy", "id"));
        mSq = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_canceltips", "id"));
        mTvSqCancel = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_cancelsq", "id"));
        mTvSqConformagin = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_conformagin", "id"));
        mTvSqysxy = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_sqxy", "id"));
        mTvsqxytips = view.findViewById(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips_cancelpermission", "id"));
        // initData must run after all finds, because it writes into mTvWel, mTvSqysxy, mTvsqxytips
        // and mTvPerMiss.
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // This inflates with a null parent. The window size is then set explicitly below rather
        // than taken from the layout root.
        View view = inflater.inflate(ResUtils.getIdentifier(mContext, "talnerix_universal_sdk_privacy_protocol_tips2", "layout"), null);
        setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        //设置处于底部
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        //设置宽度为屏幕的90%
        window.setLayout((int) (screenWidth * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(view);
        // Listeners are attached only after initView has assigned the button fields.
        initListener();

    }

    @Override
    public void onClick(View v) {
        // "Disagree" does not close the dialog. It only swaps to the confirmation panel.
        if (v.getId() == mTvCancel.getId()) {
            mYsxy.setVisibility(View.GONE);
            mSq.setVisibility(View.VISIBLE);
        } else if (v.getId() == mTvConform.getId()) {
            // Accepting pre-initialises the SDK before notifying the caller. The dialog itself is
            // not dismissed here.
            SDKBaseUtils.getInstance().preInit(mContext);
            onPrivacyProtocolCallback.onConform();
            GLog.getInstance().statisticBehaviorEvent("102");
        } else if (v.getId() == mTvSqCancel.getId()) {
            // submitDataInfo is called only while no "x8DeviceId" has been stored.
            if (SPUtil.getInstance().get("x8DeviceId", "").isEmpty()) {
                submitDataInfo();
            }
            GLog.getInstance().statisticBehaviorEvent("103", true, false);
            dismiss();
            // Confirming the refusal dismisses the dialog and finishes the host Activity.
            mContext.finish();
        } else if (v.getId() == mTvSqConformagin.getId()) {
            // This takes the player back to the consent panel from the refusal confirmation.
            mSq.setVisibility(View.GONE);
            mYsxy.setVisibility(View.VISIBLE);
        }
    }

    private void submitDataInfo() {
    }

    /**
     * The empty override consumes the back key, so the dialog cannot be dismissed that way.
     */
    @Override
    public void onBackPressed() {

    }
}
