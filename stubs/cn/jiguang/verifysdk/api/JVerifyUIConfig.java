package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN (carrier one-tap sign-in service): the auth page's look, as the app sets it.
 */
public class JVerifyUIConfig {
    /** Every setting given, by name; the stand-in shows no page, so they are only kept. */
    private final Map<String, Object> settings;

    private JVerifyUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public Object get(String name) {
        return settings.get(name);
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();

        private Builder set(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setAuthBGImgPath(String authBGImgPath) {
            return set("authBGImgPath", authBGImgPath);
        }

        public Builder setNavColor(int navColor) {
            return set("navColor", navColor);
        }

        public Builder setNavText(String navText) {
            return set("navText", navText);
        }

        public Builder setNavTextColor(int navTextColor) {
            return set("navTextColor", navTextColor);
        }

        public Builder setNavReturnImgPath(String navReturnImgPath) {
            return set("navReturnImgPath", navReturnImgPath);
        }

        public Builder setLogoWidth(int logoWidth) {
            return set("logoWidth", logoWidth);
        }

        public Builder setLogoHeight(int logoHeight) {
            return set("logoHeight", logoHeight);
        }

        public Builder setLogoHidden(boolean logoHidden) {
            return set("logoHidden", logoHidden);
        }

        public Builder setLogBtnTextSize(int logBtnTextSize) {
            return set("logBtnTextSize", logBtnTextSize);
        }

        public Builder setNumberColor(int numberColor) {
            return set("numberColor", numberColor);
        }

        public Builder setLogBtnText(String logBtnText) {
            return set("logBtnText", logBtnText);
        }

        public Builder setSloganTextSize(int sloganTextSize) {
            return set("sloganTextSize", sloganTextSize);
        }

        public Builder setLogBtnTextColor(int logBtnTextColor) {
            return set("logBtnTextColor", logBtnTextColor);
        }

        public Builder setLogBtnImgPath(String logBtnImgPath) {
            return set("logBtnImgPath", logBtnImgPath);
        }

        public Builder setPrivacyCheckboxSize(int privacyCheckboxSize) {
            return set("privacyCheckboxSize", privacyCheckboxSize);
        }

        public Builder setPrivacyTextSize(int privacyTextSize) {
            return set("privacyTextSize", privacyTextSize);
        }

        public Builder setPrivacyMarginL(int privacyMarginL) {
            return set("privacyMarginL", privacyMarginL);
        }

        public Builder setPrivacyMarginR(int privacyMarginR) {
            return set("privacyMarginR", privacyMarginR);
        }

        public Builder setUncheckedImgPath(String uncheckedImgPath) {
            return set("uncheckedImgPath", uncheckedImgPath);
        }

        public Builder setCheckedImgPath(String checkedImgPath) {
            return set("checkedImgPath", checkedImgPath);
        }

        public Builder setSloganTextColor(int sloganTextColor) {
            return set("sloganTextColor", sloganTextColor);
        }

        public Builder setLogoOffsetY(int logoOffsetY) {
            return set("logoOffsetY", logoOffsetY);
        }

        public Builder setLogoImgPath(String logoImgPath) {
            return set("logoImgPath", logoImgPath);
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            return set("numFieldOffsetY", numFieldOffsetY);
        }

        public Builder setSloganOffsetY(int sloganOffsetY) {
            return set("sloganOffsetY", sloganOffsetY);
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            return set("logBtnOffsetY", logBtnOffsetY);
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            return set("logBtnWidth", logBtnWidth);
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            return set("logBtnHeight", logBtnHeight);
        }

        public Builder setNumberSize(int numberSize) {
            return set("numberSize", numberSize);
        }

        public Builder setPrivacyState(boolean privacyState) {
            return set("privacyState", privacyState);
        }

        public Builder setNavTransparent(boolean navTransparent) {
            return set("navTransparent", navTransparent);
        }

        public Builder setPrivacyTopOffsetY(int privacyTopOffsetY) {
            return set("privacyTopOffsetY", privacyTopOffsetY);
        }

        public Builder setNeedCloseAnim(boolean needCloseAnim) {
            return set("needCloseAnim", needCloseAnim);
        }

        public Builder setNeedStartAnim(boolean needStartAnim) {
            return set("needStartAnim", needStartAnim);
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> beans) {
            return set("privacyBeans", beans);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return set("appPrivacyColor", new int[]{baseColor, linkColor});
        }

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean bottom) {
            return set("dialogTheme", new int[]{width, height, offsetX, offsetY, bottom ? 1 : 0});
        }

        /**
         * The animation is dropped in this stub; the real SDK plays it on the loading view.
         */
        public Builder setLoadingView(View view, Animation animation) {
            return set("loadingView", view);
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            return set("hintToast", enable ? toast : null);
        }

        /**
         * finishOnClick and the callback are ignored, and a second call replaces the first view;
         * the real SDK adds each view and calls the callback when it is tapped.
         */
        public Builder addCustomView(View view, boolean finishOnClick, JVerifyUIClickCallback callback) {
            return set("customView", view);
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(new HashMap<>(settings));
        }
    }
}
