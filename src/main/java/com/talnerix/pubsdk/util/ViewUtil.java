/*
 * Builds agreement notices in which two bracketed titles are tappable and open the privacy dialog
 * for their URL, and strips spaces from input fields. Each agreement URL is taken first from the
 * login config's Agreement. If that is empty, it comes from the "agreement" object of the SDK
 * switch config. That switch config is first seeded from the bundled asset talnerix/global.json
 * when the SP key "global" is empty. agreeAgreement and confirmAgreement differ only in their text
 * and span offsets.
 */
package com.talnerix.pubsdk.util;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.base.utils.SPUtil;
import com.talnerix.pubsdk.privacy.PrivacyDialogManager;
import com.talnerix.pubsdk.sdkapi.platform.BarleySDK;
import com.talnerix.pubsdk.sdklogin.login.model.Agreement;
import com.talnerix.pubsdk.sdklogin.user.UserModelUtil;
import com.alibaba.fastjson.JSONObject;

public class ViewUtil {

    public static void agreeAgreement(TextView textView, FragmentActivity activity) {
        String userUrl = "";
        String hideUrl = "";
        if (UserModelUtil.loginConfig != null) {
            Agreement agreement = UserModelUtil.loginConfig.getAgreement();
            if (agreement != null) {
                userUrl = agreement.getUserUrl();
                hideUrl = agreement.getHideUrl();
            }
        }
        // Seeding must come before the fallback reads below, because those read the switch config
        // directly; the asset is stored with every space character removed.
        if (TextUtils.isEmpty(SPUtil.getInstance().get("global", ""))) {
            String globalConfigData = SDKTools.getAssetConfigs(activity, "talnerix/global.json");
            globalConfigData = globalConfigData.replace(" ", "");
            BarleySDK.getInstance().setSwitchConfig(globalConfigData);
        }
        if (TextUtils.isEmpty(userUrl)) {
            // Requires the switch config JSON to contain an "agreement" object; getJSONObject
            // returns null when it is absent, and getString is then called on null.
            userUrl = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("userUrl");
        }
        if (TextUtils.isEmpty(hideUrl)) {
            hideUrl = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("hideUrl");
        }

        // Offsets are character indexes into this 16-char text: 3 to 9 covers the 6 chars of the
        // first bracketed title (indexes 3 to 8), and 10 to 16 covers the second (10 to 15).
        // Editing the text means recounting them.
        SpannableStringBuilder spannableString = new SpannableStringBuilder("已同意《用户协议》及《隐私政策》");
        clickSpan(spannableString, activity, 3, 9, userUrl);
        clickSpan(spannableString, activity, 10, 16, hideUrl);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // links would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // append keeps the TextView's existing text, so calling this twice shows the notice twice.
        textView.append(spannableString);
    }

    public static void confirmAgreement(TextView textView, FragmentActivity activity) {
        String userUrl = "";
        String hideUrl = "";
        if (UserModelUtil.loginConfig != null) {
            Agreement agreement = UserModelUtil.loginConfig.getAgreement();
            if (agreement != null) {
                userUrl = agreement.getUserUrl();
                hideUrl = agreement.getHideUrl();
            }
        }
        if (TextUtils.isEmpty(SPUtil.getInstance().get("global", ""))) {
            String globalConfigData = SDKTools.getAssetConfigs(activity, "talnerix/global.json");
            globalConfigData = globalConfigData.replace(" ", "");
            BarleySDK.getInstance().setSwitchConfig(globalConfigData);
        }
        if (TextUtils.isEmpty(userUrl)) {
            userUrl = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("userUrl");
        }
        if (TextUtils.isEmpty(hideUrl)) {
            hideUrl = JSONObject.parseObject(BarleySDK.getInstance().getSwitchConfig()).getJSONObject("agreement").getString("hideUrl");
        }

        // In this 40-char text the first title spans indexes 27 to 32 (end 33) and the second 34
        // to 39 (end 40), which ends the string.
        SpannableStringBuilder spannableString = new SpannableStringBuilder("为了更好的保障您的合法权益，进入下一步前，请阅读并同意《用户协议》及《隐私协议》");
        clickSpan(spannableString, activity, 27, 33, userUrl);
        clickSpan(spannableString, activity, 34, 40, hideUrl);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        textView.append(spannableString);
    }

    /**
     * Adds two spans over [start, end): one opens the privacy dialog with url on tap, and the
     * other draws the range in mainColor with no underline.
     */
    private static void clickSpan(SpannableStringBuilder spannableString, FragmentActivity activity, int start, int end, String url) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyDialogManager.showPrivacyProtocolMsgDialog(activity, url);
            }
        };
        CharacterStyle styleSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor(ResUtils.mainColor));
            }
        };


        // EXCLUSIVE_INCLUSIVE lets text inserted at the end of the range join the clickable span.
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void filterSpace(EditText editText, int toSelection) {
        if (editText != null) {
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text) && text.contains(" ")) {

                // split on " " and rejoining drops every space. For example, "a b  c" becomes
                // "abc", because the empty pieces between doubled spaces add nothing. Only the
                // space character is removed; tabs stay.
                String after[] = text.split(" ");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < after.length; i++) {
                    sb.append(after[i]);
                }
                editText.setText(sb.toString());
                // toSelection must lie within the shortened text, otherwise setSelection throws.
                // When the text has no space, neither text nor cursor is touched.
                editText.setSelection(toSelection);
            }
        }
    }
}
