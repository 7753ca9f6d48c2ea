/*
 * Lets the user bind a phone number to the account held in LoginUtil.tempUserInfo before login is
 * reported as done. initData reads an optional "step" argument and the pubToken from that JSON.
 * The send-code button calls LoginUtil.sendCode and runs a 60-second countdown on its own label.
 * Confirm checks input lengths and calls LoginUtil.bindPhone with the token. Cancel and a
 * successful bind both report login success through LoginManager, finish the activity, clear
 * tempUserInfo and log the step event. On success, the server's isBind value is first merged into
 * the user JSON and saved. The watcher, countdown and setCheckCodeEnabled share isCountdown,
 * stopCountdown and countdownTick to keep the send button's state in step.
 */
package com.talnerix.pubsdk.sdklogin.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.utils.ResUtils;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.platform.PUBSDK;
import com.talnerix.pubsdk.sdklogin.TalnerixUserManager;
import com.talnerix.pubsdk.sdklogin.LoginManager;
import com.talnerix.pubsdk.util.ThemeUtil;
import com.alibaba.fastjson.JSONObject;

public class BindPhoneFragment extends Fragment {
	private View rootView;
	private View rlInput1;
	private View rlInput2;
	private EditText inputPhone;
	private TextView cancelBtn;
	private TextView confirmBtn;
	private TextView sendCode;
	private EditText inputCode;
	private TextView title;
	private ImageView deletePhone;
	private ImageView cancelImg;
	private ImageView confirmImg;
	private String step;
	private String pubsdkToken;
	private boolean isCountdown = false;// 标识倒数计时是否在进行
	private boolean stopCountdown = false;// 标识是否停止倒计时
	private Runnable countdownTick;// 尚未执行的倒计时

	// 绑定手机号内容监听
	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = inputPhone.getText().toString();
			// While a countdown runs, typing must not re-enable or recolour the send button; only
			// the clear icon below is updated.
			if (!isCountdown) {
				// With 11 or more characters the send button is enabled in the theme colour. With
				// 10, for example, it stays disabled and grey.
				if (content.length() >= 11) {
					ThemeUtil.setThemeColor(sendCode);
					sendCode.setEnabled(true);
				} else {
					sendCode.setTextColor(sendCode.getResources().getColor(ResUtils.getIdentifier(getActivity(),
							"talnerix_universal_sdk_second_text_color", "color")));
					sendCode.setEnabled(false);
				}
			}
			if (content.length() > 0) {
				deletePhone.setVisibility(View.VISIBLE);
			} else {
				deletePhone.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				ResUtils.getIdentifier(getActivity(), "talnerix_universal_sdk_fragment_bind_phone", "layout"), container,
				false);
		rlInput1 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_input1", "id"));
		rlInput2 = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_rl_input2", "id"));
		inputPhone = (EditText) rootView
				.findViewById(ResUtils.getIdentifier(getActivity(), "id_edit_text_input_phone", "id"));
		inputPhone.addTextChangedListener(phoneWatcher);
		cancelBtn = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_tv_long_btn_cancel", "id"));
		cancelImg= rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_img_long_btn_cancel", "id"));
		confirmBtn = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_tv_long_btn_confirm", "id"));
		sendCode = (TextView) rootView
				.findViewById(ResUtils.getIdentifier(getActivity(), "id_text_view_get_verification", "id"));
		inputCode = (EditText) rootView
				.findViewById(ResUtils.getIdentifier(getActivity(), "id_edit_text_verification_code", "id"));
		title = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_text_view_title", "id"));
		confirmImg= rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_img_long_btn_confirm", "id"));
		deletePhone = rootView.findViewById(ResUtils.getIdentifier(getActivity(), "id_image_view_clear", "id"));
		initData();
		/**
		 * 清除手机号
		 */
		deletePhone.setOnClickListener(v -> {
			// Setting empty text fires phoneWatcher, which hides this clear icon and, if no
			// countdown is running, disables the send button.
			inputPhone.setText("");
		});

		/**
		 * 发送验证码
		 */
		sendCode.setOnClickListener(v -> {
			// The order matters here. setCheckCodeEnabled(false) sets stopCountdown to false, and
			// each tick needs that to continue. If sendCode later fails, its callback sets
			// stopCountdown back to true, so the next tick exits.
			handleGetCheckCode();
			setCheckCodeEnabled(false);
			sendCode.setText("重新获取60s");
			countdown(60);
		});
		/**
		 * 取消按钮
		 */
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel skips binding and reports success with tempUserInfo unchanged. It has to
				// read tempUserInfo before it is set to null a few lines below.
				LoginManager.getInstance().LoginSucc(PUBSDK.getActivity(), LoginUtil.tempUserInfo);
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().finish();
				}
				LoginUtil.tempUserInfo = null;
				if (!TextUtils.isEmpty(step)) {
					GLog.getInstance().statisticBehaviorEvent(step);
				}
			}
		});
		/**
		 * 确定按钮
		 */
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm needs at least 11 characters of phone and 4 of code; otherwise it shows
				// a toast and sends nothing.
				if (inputPhone.getText().toString().length() < 11) {
					Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (inputCode.getText().toString().length() < 4) {
					Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				bindPhone();
			}
		});
		ThemeUtil.setInputStyle(inputPhone, rlInput1, getActivity());
		ThemeUtil.setInputStyle(inputCode, rlInput2, getActivity());
		return rootView;
	}

	/**
	 * 绑定流程
	 */
	private void bindPhone() {
		// The button stays disabled until either callback re-enables it, so repeated taps cannot
		// send parallel bind requests.
		confirmBtn.setEnabled(false);
		LoginUtil.bindPhone(inputPhone.getText().toString(), inputCode.getText().toString(), pubsdkToken,
				new AsyncCallback() {
					@Override
					public void onFailed(String message) {
						confirmBtn.setEnabled(true);
						Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccObj(Object obj) {
						confirmBtn.setEnabled(true);
						try {
							// The response's isBind is copied into a fresh parse of tempUserInfo,
							// which is then saved and passed to LoginSucc. Any exception in this
							// block is only printed, which leaves the activity open and
							// tempUserInfo set.
							boolean isBind = JSONObject.parseObject(obj.toString()).getBoolean("isBind");
							JSONObject newJsonObject = JSONObject.parseObject(LoginUtil.tempUserInfo);
							newJsonObject.put("isBind", Boolean.valueOf(isBind));
							TalnerixUserManager.saveData(PUBSDK.getActivity(), newJsonObject.toJSONString(), true);
							LoginManager.getInstance().LoginSucc(PUBSDK.getActivity(), newJsonObject.toJSONString());
							if (getActivity() != null && !getActivity().isFinishing()) {
								getActivity().finish();
							}
							LoginUtil.tempUserInfo = null;
							if (!TextUtils.isEmpty(step)) {
								GLog.getInstance().statisticBehaviorEvent(step);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 验证码倒计时
	 *
	 * @param icount 剩余秒数
	 */
	private void countdown(int icount) {
		// Trace for countdown(60): after one second the tick shows "59s" and calls countdown(59),
		// and so on down to "1s". The tick of countdown(1) then finds count not above 1 and
		// re-enables the button, about 60 seconds after the tap.
		isCountdown = true;
		// 使用递归直到倒计时为0实现，先移除上一次尚未执行的计时
		sendCode.removeCallbacks(countdownTick);
		countdownTick = new Runnable() {
			@Override
			public void run() {
				// 倒计时已被停止则退出
				if (stopCountdown) {
					return;
				}
				// icount is captured by the Runnable, so the decrement is done on a local copy.
				int count = icount;
				if (count > 1) {
					count--;
					sendCode.setText("重新获取" + count + "s");
					countdown(count);//递归调用,设置时间为上一时间的-1秒
				} else {
					isCountdown = false;
					setCheckCodeEnabled(true);
				}
			}
		};
		sendCode.postDelayed(countdownTick, 1000);

	}

	/**
	 * 获取验证码
	 */
	private void handleGetCheckCode() {
		// "bindMobile" is passed as the purpose of the code request. On failure, the button is
		// restored and isCountdown is cleared so phoneWatcher manages the button again.
		LoginUtil.sendCode(inputPhone.getText().toString(), "bindMobile", new AsyncCallback() {
			@Override
			public void onFailed(String message) {
				Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), message, Toast.LENGTH_SHORT).show();
				setCheckCodeEnabled(true);
				isCountdown = false;
			}

			@Override
			public void onSuccObj(Object obj) {
				Toast.makeText(PUBSDKPlatform.getInstance().getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 初始化
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, step stays null, and cancel and success then skip the statistics
			// event.
			step = bundle.getString("step");
		}
		// If tempUserInfo is missing or is not valid JSON, the exception is printed and
		// pubsdkToken stays null for the bind request.
		try {
			String jsUserInfo = LoginUtil.tempUserInfo;
			JSONObject userInfo = JSONObject.parseObject(jsUserInfo);
			pubsdkToken = userInfo.getString("pubToken");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置验证码点击状态是否可用
	 *
	 * @param enabled 是否可用
	 */
	private void setCheckCodeEnabled(boolean enabled) {
		// Enabling ends any countdown through stopCountdown and restores the label, but the button
		// only becomes clickable if the phone field has at least 11 characters. Disabling clears
		// stopCountdown so a new countdown can tick.
		if (enabled) {
			stopCountdown = true;
			sendCode.setText("获取验证码");
			if (inputPhone.getText().toString().length() >= 11) {
				sendCode.setEnabled(true);
				ThemeUtil.setThemeColor(sendCode);
			} else {
				sendCode.setEnabled(false);
				sendCode.setTextColor(sendCode.getResources().getColor(ResUtils.getIdentifier(getActivity(),
						"talnerix_universal_sdk_second_text_color", "color")));
			}
		} else {
			stopCountdown = false;
			sendCode.setEnabled(false);
			sendCode.setTextColor(sendCode.getResources().getColor(ResUtils.getIdentifier(getActivity(),
					"talnerix_universal_sdk_second_text_color", "color")));
		}
	}
}
