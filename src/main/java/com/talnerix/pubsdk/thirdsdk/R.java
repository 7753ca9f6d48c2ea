package com.talnerix.pubsdk.thirdsdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int umcsdk_anim_loading = 2130772002;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int dialog_bg = 2131099795;
        public static final int one_key_login_btn_bg = 2131099851;
        public static final int one_key_login_btn_bg3372c2 = 2131099852;
        public static final int umcsdk_check_image = 2131099874;
        public static final int umcsdk_checkbox_checked = 2131099875;
        public static final int umcsdk_checkbox_uncheck = 2131099876;
        public static final int umcsdk_exception_bg = 2131099877;
        public static final int umcsdk_exception_icon = 2131099878;
        public static final int umcsdk_get_smscode_btn_bg = 2131099879;
        public static final int umcsdk_load_complete_w = 2131099880;
        public static final int umcsdk_load_dot_white = 2131099881;
        public static final int umcsdk_login_btn_bg = 2131099882;
        public static final int umcsdk_login_btn_normal = 2131099883;
        public static final int umcsdk_login_btn_press = 2131099884;
        public static final int umcsdk_login_btn_unable = 2131099885;
        public static final int umcsdk_login_icon = 2131099886;
        public static final int umcsdk_mobile_logo = 2131099887;
        public static final int umcsdk_register_check = 2131099888;
        public static final int umcsdk_register_uncheck = 2131099889;
        public static final int umcsdk_return_bg = 2131099890;
        public static final int umcsdk_shape_input = 2131099891;
        public static final int umcsdk_sms_normal = 2131099892;
        public static final int umcsdk_sms_press = 2131099893;
        public static final int umcsdk_sms_unable = 2131099894;
        public static final int umcsdk_toast_bg = 2131099895;
        public static final int umcsdk_uncheck_image = 2131099896;
        public static final int unselected = 2131099898;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progressBar1 = 2131165559;

        private id() {
        }
    }

    public static final class layout {
        public static final int loading_alert = 2131361901;

        private layout() {
        }
    }

    public static final class style {
        public static final int ActivityDialogStyle = 2131689473;
        public static final int AppTheme = 2131689479;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131820544;

        private xml() {
        }
    }
}
