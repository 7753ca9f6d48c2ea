package com.talnerix.pubsdk;

public final class R {
	private R() {}

	public static final class xml {
		private xml() {}

		public static final int network_security_config = 0x7f110000;
	}

	public static final class style {
		private style() {}

		public static final int AVLoadingIndicatorView = 0x7f0f0000;
		public static final int ActivityDialogStyle = 0x7f0f0001;
		public static final int AppTheme = 0x7f0f0007;
		public static final int talnerix_universal_sdk_fullscreen_dialog = 0x7f0f016d;
		public static final int talnerix_universal_sdk_item_input_edittext = 0x7f0f016e;
	}

	public static final class layout {
		private layout() {}

		public static final int talnerix_universal_sdk_account_item = 0x7f0a004b;
		public static final int talnerix_universal_sdk_accounts = 0x7f0a004c;
		public static final int talnerix_universal_sdk_activity_login = 0x7f0a004d;
		public static final int talnerix_universal_sdk_activity_side = 0x7f0a004e;
		public static final int talnerix_universal_sdk_announcement_tips = 0x7f0a004f;
		public static final int talnerix_universal_sdk_custom_dialog = 0x7f0a0050;
		public static final int talnerix_universal_sdk_dialog_loading = 0x7f0a0051;
		public static final int talnerix_universal_sdk_float_window = 0x7f0a0052;
		public static final int talnerix_universal_sdk_fragment_account_register = 0x7f0a0053;
		public static final int talnerix_universal_sdk_fragment_auto_login = 0x7f0a0054;
		public static final int talnerix_universal_sdk_fragment_bind_phone = 0x7f0a0055;
		public static final int talnerix_universal_sdk_fragment_cancel_delete_account = 0x7f0a0056;
		public static final int talnerix_universal_sdk_fragment_confirm_privacy = 0x7f0a0057;
		public static final int talnerix_universal_sdk_fragment_contact_customer_service = 0x7f0a0058;
		public static final int talnerix_universal_sdk_fragment_force_change_pwd = 0x7f0a0059;
		public static final int talnerix_universal_sdk_fragment_forgot_pwd = 0x7f0a005a;
		public static final int talnerix_universal_sdk_fragment_history_account = 0x7f0a005b;
		public static final int talnerix_universal_sdk_fragment_login_phone = 0x7f0a005c;
		public static final int talnerix_universal_sdk_fragment_login_pwd = 0x7f0a005d;
		public static final int talnerix_universal_sdk_fragment_real_name = 0x7f0a005e;
		public static final int talnerix_universal_sdk_fragment_reset_pwd = 0x7f0a005f;
		public static final int talnerix_universal_sdk_fragment_verify = 0x7f0a0060;
		public static final int talnerix_universal_sdk_game_splash = 0x7f0a0061;
		public static final int talnerix_universal_sdk_long_btn_layout = 0x7f0a0062;
		public static final int talnerix_universal_sdk_permission_toptips = 0x7f0a0063;
		public static final int talnerix_universal_sdk_permission_toptips2 = 0x7f0a0064;
		public static final int talnerix_universal_sdk_privacy_protocol_msg = 0x7f0a0065;
		public static final int talnerix_universal_sdk_privacy_protocol_tips = 0x7f0a0066;
		public static final int talnerix_universal_sdk_privacy_protocol_tips2 = 0x7f0a0067;
		public static final int talnerix_universal_sdk_userinfo_view = 0x7f0a0068;
		public static final int talnerix_universal_sdk_web_float_window = 0x7f0a0069;
		public static final int loading_alert = 0x7f0a006d;
	}

	public static final class id {
		private id() {}

		public static final int fragment = 0x7f0700c7;
		public static final int id_account = 0x7f0700d3;
		public static final int id_account_register = 0x7f0700d4;
		public static final int id_back = 0x7f0700d5;
		public static final int id_back2 = 0x7f0700d6;
		public static final int id_center = 0x7f0700d7;
		public static final int id_change_account = 0x7f0700d8;
		public static final int id_close = 0x7f0700d9;
		public static final int id_close2 = 0x7f0700da;
		public static final int id_connection = 0x7f0700db;
		public static final int id_edit_text_input_account = 0x7f0700dc;
		public static final int id_edit_text_input_card = 0x7f0700dd;
		public static final int id_edit_text_input_code = 0x7f0700de;
		public static final int id_edit_text_input_name = 0x7f0700df;
		public static final int id_edit_text_input_phone = 0x7f0700e0;
		public static final int id_edit_text_pwd = 0x7f0700e1;
		public static final int id_edit_text_pwd2 = 0x7f0700e2;
		public static final int id_edit_text_verification_code = 0x7f0700e3;
		public static final int id_edit_text_verification_code_phone_register = 0x7f0700e4;
		public static final int id_expand = 0x7f0700e5;
		public static final int id_get_verify_code = 0x7f0700e6;
		public static final int id_image_expand = 0x7f0700e7;
		public static final int id_image_view_clea2 = 0x7f0700e8;
		public static final int id_image_view_clear = 0x7f0700e9;
		public static final int id_image_view_clear2 = 0x7f0700ea;
		public static final int id_image_view_clear_account = 0x7f0700eb;
		public static final int id_image_view_clear_account_btn = 0x7f0700ec;
		public static final int id_image_view_progress_bar = 0x7f0700ed;
		public static final int id_img_long_btn = 0x7f0700ee;
		public static final int id_img_long_btn_cancel = 0x7f0700ef;
		public static final int id_img_long_btn_cancel2 = 0x7f0700f0;
		public static final int id_img_long_btn_confirm = 0x7f0700f1;
		public static final int id_img_long_btn_confirm2 = 0x7f0700f2;
		public static final int id_img_long_btn_copy = 0x7f0700f3;
		public static final int id_img_register = 0x7f0700f4;
		public static final int id_img_switch = 0x7f0700f5;
		public static final int id_include_login_button = 0x7f0700f6;
		public static final int id_layout_input_phone_register = 0x7f0700f7;
		public static final int id_layout_item = 0x7f0700f8;
		public static final int id_list_view_switch_account = 0x7f0700f9;
		public static final int id_ll_agreement = 0x7f0700fa;
		public static final int id_login_code = 0x7f0700fb;
		public static final int id_login_pwd = 0x7f0700fc;
		public static final int id_one_key_login = 0x7f0700fd;
		public static final int id_other_account = 0x7f0700fe;
		public static final int id_phone_type = 0x7f0700ff;
		public static final int id_privacy = 0x7f070100;
		public static final int id_pwd_switch = 0x7f070101;
		public static final int id_pwd_switch2 = 0x7f070102;
		public static final int id_qq = 0x7f070103;
		public static final int id_rl_account = 0x7f070104;
		public static final int id_rl_cancel = 0x7f070105;
		public static final int id_rl_change = 0x7f070106;
		public static final int id_rl_confirm = 0x7f070107;
		public static final int id_rl_copy = 0x7f070108;
		public static final int id_rl_input1 = 0x7f070109;
		public static final int id_rl_input2 = 0x7f07010a;
		public static final int id_rl_register = 0x7f07010b;
		public static final int id_rl_root = 0x7f07010c;
		public static final int id_rl_rootview = 0x7f07010d;
		public static final int id_rl_switch = 0x7f07010e;
		public static final int id_rl_title = 0x7f07010f;
		public static final int id_sdk_logo = 0x7f070110;
		public static final int id_switch = 0x7f070111;
		public static final int id_switch2 = 0x7f070112;
		public static final int id_text_view_account = 0x7f070113;
		public static final int id_text_view_get_verification = 0x7f070114;
		public static final int id_text_view_get_verification_phone_register = 0x7f070115;
		public static final int id_text_view_title = 0x7f070116;
		public static final int id_tips = 0x7f070117;
		public static final int id_title = 0x7f070118;
		public static final int id_tv_account = 0x7f070119;
		public static final int id_tv_forgot_pwd = 0x7f07011a;
		public static final int id_tv_long_btn = 0x7f07011b;
		public static final int id_tv_long_btn_cancel = 0x7f07011c;
		public static final int id_tv_long_btn_confirm = 0x7f07011d;
		public static final int id_tv_long_btn_copy = 0x7f07011e;
		public static final int id_tv_register = 0x7f07011f;
		public static final int id_tv_tips = 0x7f070120;
		public static final int id_tv_tips2 = 0x7f070121;
		public static final int id_tv_title = 0x7f070122;
		public static final int id_view_line = 0x7f070123;
		public static final int id_view_line2 = 0x7f070124;
		public static final int talnerix_universal_sdk_activity_side_loadingview = 0x7f070130;
		public static final int talnerix_universal_sdk_announcement_msg_all = 0x7f070131;
		public static final int talnerix_universal_sdk_announcement_msg_close = 0x7f070132;
		public static final int talnerix_universal_sdk_announcement_msg_conform = 0x7f070133;
		public static final int talnerix_universal_sdk_announcement_msg_title = 0x7f070134;
		public static final int talnerix_universal_sdk_confirm_button = 0x7f070135;
		public static final int talnerix_universal_sdk_dialog_close = 0x7f070136;
		public static final int talnerix_universal_sdk_dialog_loadingview = 0x7f070137;
		public static final int talnerix_universal_sdk_dialog_lodingerror = 0x7f070138;
		public static final int talnerix_universal_sdk_dialog_tips = 0x7f070139;
		public static final int talnerix_universal_sdk_dialog_title = 0x7f07013a;
		public static final int talnerix_universal_sdk_dialog_tryagain = 0x7f07013b;
		public static final int talnerix_universal_sdk_dialog_tvtips = 0x7f07013c;
		public static final int talnerix_universal_sdk_float_img_normal = 0x7f07013d;
		public static final int talnerix_universal_sdk_permission_toptip_tv = 0x7f07013e;
		public static final int talnerix_universal_sdk_privacy_protocol_canceltips = 0x7f07013f;
		public static final int talnerix_universal_sdk_privacy_protocol_msg_close = 0x7f070140;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_cancel = 0x7f070141;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_cancelpermission = 0x7f070142;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_cancelsq = 0x7f070143;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_conform = 0x7f070144;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_conformagin = 0x7f070145;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_permissions = 0x7f070146;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_sqxy = 0x7f070147;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_tool = 0x7f070148;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_wel = 0x7f070149;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_wv = 0x7f07014a;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_wxts = 0x7f07014b;
		public static final int talnerix_universal_sdk_privacy_protocol_tips_ysxy = 0x7f07014c;
		public static final int talnerix_universal_sdk_privacy_protocol_ysxy = 0x7f07014d;
		public static final int talnerix_universal_sdk_webview_info = 0x7f07014e;
		public static final int la_game_activity_splash = 0x7f07014f;
		public static final int progressBar1 = 0x7f070177;
		public static final int pry_top = 0x7f07017a;
		public static final int rl_root = 0x7f070193;
		public static final int root_view = 0x7f070195;
		public static final int web_content = 0x7f0701e1;
	}

	public static final class drawable {
		private drawable() {}

		public static final int dialog_bg = 0x7f060093;
		public static final int talnerix_la_sdk_permission_top_bg = 0x7f060096;
		public static final int talnerix_universal_sdk_dialog_bg = 0x7f060097;
		public static final int talnerix_universal_sdk_dialog_confirm_bg = 0x7f060098;
		public static final int talnerix_universal_sdk_float_view_icon_default = 0x7f060099;
		public static final int talnerix_universal_sdk_loading_bg = 0x7f06009a;
		public static final int talnerix_universal_sdk_loading_error_bg = 0x7f06009b;
		public static final int talnerix_universal_sdk_permission_top_bg = 0x7f06009c;
		public static final int talnerix_universal_sdk_pic_auto_login_bg = 0x7f06009d;
		public static final int talnerix_universal_sdk_pic_big_btn_bg = 0x7f06009e;
		public static final int talnerix_universal_sdk_pic_close = 0x7f06009f;
		public static final int talnerix_universal_sdk_pic_expand_tag_down = 0x7f0600a0;
		public static final int talnerix_universal_sdk_pic_expand_tag_up = 0x7f0600a1;
		public static final int talnerix_universal_sdk_pic_eye_close = 0x7f0600a2;
		public static final int talnerix_universal_sdk_pic_eye_open = 0x7f0600a3;
		public static final int talnerix_universal_sdk_pic_history_account_delete = 0x7f0600a4;
		public static final int talnerix_universal_sdk_pic_ic_close_mask = 0x7f0600a5;
		public static final int talnerix_universal_sdk_pic_ic_loading = 0x7f0600a6;
		public static final int talnerix_universal_sdk_pic_input_bg = 0x7f0600a7;
		public static final int talnerix_universal_sdk_pic_input_check_bg = 0x7f0600a8;
		public static final int talnerix_universal_sdk_pic_input_delete = 0x7f0600a9;
		public static final int talnerix_universal_sdk_pic_page_big_bg = 0x7f0600aa;
		public static final int talnerix_universal_sdk_pic_page_small_bg = 0x7f0600ab;
		public static final int talnerix_universal_sdk_pic_popup_window_bg = 0x7f0600ac;
		public static final int talnerix_universal_sdk_pic_privacy_bg = 0x7f0600ad;
		public static final int talnerix_universal_sdk_pic_register_check = 0x7f0600ae;
		public static final int talnerix_universal_sdk_pic_register_uncheck = 0x7f0600af;
		public static final int talnerix_universal_sdk_pic_return_tag = 0x7f0600b0;
		public static final int talnerix_universal_sdk_pic_small_btn_bg_cancel = 0x7f0600b1;
		public static final int talnerix_universal_sdk_pic_small_btn_bg_confirm = 0x7f0600b2;
		public static final int talnerix_universal_sdk_privacy_btn_bg = 0x7f0600b3;
		public static final int talnerix_universal_sdk_privacy_cancel_btn_bg = 0x7f0600b4;
		public static final int talnerix_universal_sdk_privacy_protocol_bg = 0x7f0600b5;
		public static final int talnerix_universal_sdk_privacy_protocol_btn_bg = 0x7f0600b6;
		public static final int talnerix_universal_sdk_privacy_protocol_btn_bg2 = 0x7f0600b7;
		public static final int talnerix_universal_sdk_privacy_protocol_cancelbtn_bg = 0x7f0600b8;
		public static final int talnerix_universal_sdk_privacy_protocol_cancelbtn_bg2 = 0x7f0600b9;
		public static final int talnerix_universal_sdk_shape_background = 0x7f0600ba;
		public static final int talnerix_universal_sdk_shape_dropdown_background = 0x7f0600bb;
		public static final int talnerix_universal_sdk_small_btn_bg = 0x7f0600bc;
		public static final int talnerix_universal_sdk_webview_close = 0x7f0600bd;
		public static final int one_key_login_btn_bg = 0x7f0600cb;
		public static final int one_key_login_btn_bg3372c2 = 0x7f0600cc;
		public static final int umcsdk_check_image = 0x7f0600e2;
		public static final int umcsdk_checkbox_checked = 0x7f0600e3;
		public static final int umcsdk_checkbox_uncheck = 0x7f0600e4;
		public static final int umcsdk_exception_bg = 0x7f0600e5;
		public static final int umcsdk_exception_icon = 0x7f0600e6;
		public static final int umcsdk_get_smscode_btn_bg = 0x7f0600e7;
		public static final int umcsdk_load_complete_w = 0x7f0600e8;
		public static final int umcsdk_load_dot_white = 0x7f0600e9;
		public static final int umcsdk_login_btn_bg = 0x7f0600ea;
		public static final int umcsdk_login_btn_normal = 0x7f0600eb;
		public static final int umcsdk_login_btn_press = 0x7f0600ec;
		public static final int umcsdk_login_btn_unable = 0x7f0600ed;
		public static final int umcsdk_login_icon = 0x7f0600ee;
		public static final int umcsdk_mobile_logo = 0x7f0600ef;
		public static final int umcsdk_register_check = 0x7f0600f0;
		public static final int umcsdk_register_uncheck = 0x7f0600f1;
		public static final int umcsdk_return_bg = 0x7f0600f2;
		public static final int umcsdk_shape_input = 0x7f0600f3;
		public static final int umcsdk_sms_normal = 0x7f0600f4;
		public static final int umcsdk_sms_press = 0x7f0600f5;
		public static final int umcsdk_sms_unable = 0x7f0600f6;
		public static final int umcsdk_toast_bg = 0x7f0600f7;
		public static final int umcsdk_uncheck_image = 0x7f0600f8;
		public static final int unselected = 0x7f0600fa;
	}

	public static final class dimen {
		private dimen() {}

		public static final int auto_login_dialog_height = 0x7f05004e;
		public static final int auto_login_dialog_width = 0x7f05004f;
		public static final int list_view_width = 0x7f05006c;
		public static final int login_dialog_height = 0x7f05006d;
		public static final int login_dialog_width = 0x7f05006e;
		public static final int long_btn_height = 0x7f05006f;
		public static final int long_btn_width = 0x7f050070;
		public static final int privacy_dialog_height = 0x7f050080;
		public static final int privacy_dialog_width = 0x7f050081;
	}

	public static final class color {
		private color() {}

		public static final int talnerix_universal_sdk_big_btn_text_color = 0x7f040045;
		public static final int talnerix_universal_sdk_divider_color = 0x7f040046;
		public static final int talnerix_universal_sdk_loading_color = 0x7f040047;
		public static final int talnerix_universal_sdk_main_color = 0x7f040048;
		public static final int talnerix_universal_sdk_normal_text_color = 0x7f040049;
		public static final int talnerix_universal_sdk_privacy_cancel_btn_color = 0x7f04004a;
		public static final int talnerix_universal_sdk_privacy_cancel_btn_text_color = 0x7f04004b;
		public static final int talnerix_universal_sdk_privacy_confirm_btn_color = 0x7f04004c;
		public static final int talnerix_universal_sdk_privacy_confirm_btn_text_color = 0x7f04004d;
		public static final int talnerix_universal_sdk_privacy_normal_text_color = 0x7f04004e;
		public static final int talnerix_universal_sdk_privacy_second_text_color = 0x7f04004f;
		public static final int talnerix_universal_sdk_second_text_color = 0x7f040050;
		public static final int talnerix_universal_sdk_small_btn_text_color = 0x7f040051;
		public static final int talnerix_universal_sdk_small_cancel_btn_text_color = 0x7f040052;
	}

	public static final class anim {
		private anim() {}

		public static final int umcsdk_anim_loading = 0x7f010022;
	}
}
